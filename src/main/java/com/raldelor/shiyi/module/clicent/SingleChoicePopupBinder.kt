/*
 * Binds a single-choice popup so that its cancel button closes it and every closing clears the
 * fragment's mChoice and mChoiceList to empty strings.
 */
package com.raldelor.shiyi.module.clicent

import android.view.View
import android.widget.PopupWindow
import com.raldelor.shiyi.R

/**
 * @Description:单选弹框的绑定
 */
internal class SingleChoicePopupBinder(private val fragment: ClientRecordFragment) : (View, PopupWindow) -> Unit {
    override fun invoke(parentView: View, popupWindow: PopupWindow) {
        parentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { popupWindow.dismiss() }
        // The listener sits on the popup, so the clearing also runs when the popup closes by other
        // means.
        popupWindow.setOnDismissListener {
            fragment.mChoice = ""
            fragment.mChoiceList = ""
        }
    }
}
