/*
 * Wires a single-choice list popup. Its cancel button dismisses the window, and any dismissal
 * resets the activity's mChoice and mChoiceList to empty strings. Unlike the sure/cancel popup, no
 * confirm button is wired here.
 */
package com.raldelor.shiyi.module.customer

import android.view.View
import android.widget.PopupWindow
import com.raldelor.shiyi.R

/**
 * 单选列表
 */
internal class SinglePopupInitializer(private val activity: InfoRecordActivity) :
        Function2<View, PopupWindow, Unit> {
    override fun invoke(p1: View, p2: PopupWindow) {
        p1.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                p2.dismiss()
            }
        })
        p2.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                activity.mChoice = ""
                activity.mChoiceList = ""
            }
        })
    }
}
