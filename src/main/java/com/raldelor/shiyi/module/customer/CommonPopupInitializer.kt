/*
 * Wires the filter popup's buttons once its view exists. Sure calls setTypeContent on the activity
 * and then dismisses, while cancel only dismisses. Every dismissal, whether from a button or any
 * other close, resets mChoice and mChoiceList to empty strings.
 */
package com.raldelor.shiyi.module.customer

import android.view.View
import android.widget.PopupWindow
import com.raldelor.shiyi.R

// 列表过滤器弹窗：确定、取消，关闭时清空选择
internal class CommonPopupInitializer(private val activity: InfoRecordActivity) :
        Function2<View, PopupWindow, Unit> {
    override fun invoke(p1: View, p2: PopupWindow) {
        p1.findViewById<View>(R.id.btn_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // setTypeContent runs before dismiss, so it still sees the current choices. The
                // dismiss listener clears them right after.
                activity.setTypeContent()
                p2.dismiss()
            }
        })
        p1.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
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
