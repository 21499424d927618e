/*
 * Handles a click by opening a bottom popup for choosing the customer's sex. It first sets the
 * activity's mSortType, then builds a popup from filtrate_sex_layout with a 0.7 background alpha.
 * The popup's three options are wired in the child listener, and the popup is shown at the bottom
 * of the activity's content view. Male and female write their label into tv_sex and close the
 * popup, while cancel only closes it.
 */
package com.raldelor.shiyi.module.customer

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R

/**
 * 筛选列表的性别
 */
internal class SexClickListener(private val activity: InfoRecordActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // mSortType is set before the popup is built, so it keeps this value even if the user then
        // cancels.
        activity.mSortType = "客户性别"
        CommonPopupWindow.Builder(activity)
                .setView(R.layout.filtrate_sex_layout)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener { parentView, popupWindow ->
                    parentView.findViewById<View>(R.id.tv_sex_male).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            activity.findViewById<TextView>(R.id.tv_sex).text = "男"
                            popupWindow.dismiss()
                        }
                    })
                    parentView.findViewById<View>(R.id.tv_sex_female).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            activity.findViewById<TextView>(R.id.tv_sex).text = "女"
                            popupWindow.dismiss()
                        }
                    })
                    // 取消
                    parentView.findViewById<View>(R.id.tv_sex_cancel).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            popupWindow.dismiss()
                        }
                    })
                }.create().apply { showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0) }
    }
}
