/*
 * On click, records the sex sort type on the fragment and opens a popup anchored to the bottom of
 * the activity's content view. The male and female options write "男" or "女" into the fragment's
 * own tv_sex view and close the popup. Cancel only closes it. The sort type is set before the
 * popup appears, so it stays set even if the user cancels.
 */
package com.raldelor.shiyi.module.clicent

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R

/**
 * Describe: SortTypeClickListener
 * @property fragment ClientRecordFragment
 * @constructor
 */
internal class SortTypeClickListener(private val fragment: ClientRecordFragment) : View.OnClickListener {
    /**
     * On click
     * @param v View
     */
    override fun onClick(v: View) {
        fragment.mSortType = "客户性别"
        // The popup is built fresh on every click, and its option listeners are attached in the
        // child callback before create and showAtLocation run.
        CommonPopupWindow.Builder(fragment.context)
            .setView(R.layout.filtrate_sex_layout)
            .setWidthAndHeight(1)
            .setBackGroundAlpha(0.7f)
            .setAnimationStyle(R.style.pop_anim_bottom)
            .setOnChildListener { child, pw ->
                child.findViewById<View>(R.id.tv_sex_male).setOnClickListener {
                    // tv_sex is looked up in the fragment's view, not the popup's child, and the
                    // view must still exist when tapped because !! throws otherwise.
                    val tvSex: TextView = fragment.view!!.findViewById(R.id.tv_sex)
                    tvSex.text = "男"
                    pw.dismiss()
                }

                child.findViewById<View>(R.id.tv_sex_female).setOnClickListener {
                    val tvSex: TextView = fragment.view!!.findViewById(R.id.tv_sex)
                    tvSex.text = "女"
                    pw.dismiss()
                }

                // Cancel leaves tv_sex unchanged.
                child.findViewById<View>(R.id.tv_sex_cancel).setOnClickListener {
                    pw.dismiss()
                }
            }.create()
            .showAtLocation(
                fragment.activity?.findViewById<View?>(android.R.id.content),
                Gravity.BOTTOM,
                0,
                0
            )
    }
}
