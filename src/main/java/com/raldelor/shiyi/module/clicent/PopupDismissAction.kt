package com.raldelor.shiyi.module.clicent

import android.widget.PopupWindow

/**
 * Describe: PopupDismissAction
 * @property popupWindow PopupWindow
 * @constructor
 */
internal class PopupDismissAction(private val popupWindow: PopupWindow) : () -> Unit {
    /**
     * Invoke     Unit
     */
    override fun invoke() {
        // Dismissing also fires any dismiss listener set on this window.
        popupWindow.dismiss()
    }
}
