package com.raldelor.shiyi.module.clicent

import android.view.View
import android.widget.PopupWindow
import com.raldelor.shiyi.R

/**
 * Describe: CommonPopupInitializer
 * @property fragment ClientRecordFragment
 * @constructor
 */
internal class CommonPopupInitializer(private val fragment: ClientRecordFragment) :
    (View, PopupWindow) -> Unit {
    /**
     * Invoke     wires the popup's buttons and dismiss handling
     * @param child View
     * @param pw PopupWindow
     */
    override fun invoke(
        child: View,
        pw: PopupWindow
    ) {
        child.findViewById<View>(R.id.btn_sure).setOnClickListener {
            fragment.setTypeContent()
            pw.dismiss()
        }

        // Cancel drops the pending choice through the dismiss listener.
        child.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            pw.dismiss()
        }

        // Every dismissal, confirm included, clears mChoice and mChoiceList. setTypeContent
        // therefore has to read them before pw.dismiss() is called.
        pw.setOnDismissListener {
            fragment.mChoice = ""
            fragment.mChoiceList = ""
        }
    }
}
