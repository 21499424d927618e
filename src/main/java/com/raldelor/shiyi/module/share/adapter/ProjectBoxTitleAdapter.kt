/*
 * Lists project group names as fixed-height text rows. The row whose index equals currentPosition
 * gets a white background and blue text, and all other rows are gray. A tap reports only the row's
 * position to the callback. The adapter never changes currentPosition itself, so the caller must
 * update it and notify the adapter to move the highlight.
 */
package com.raldelor.shiyi.module.share.adapter

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor

class ProjectBoxTitleAdapter(val list: List<FindProjectsBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClick: (Int) -> Unit = {}

    fun setOnItemOnClickListener(on: (Int) -> Unit) {
        this.onClick = on
    }

    /**
     * Index of the highlighted row, read only during binding. It starts at 0, so the first row is
     * highlighted until the caller changes it.
     */
    var currentPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each row is 40 dip high and as wide as the list.
        val dip = DisplayUtil.dip2px(BaseApplication.getInstance(), 40f)
        val mView = TextView(parent.context.applicationContext)
        mView.gravity = Gravity.CENTER
        mView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip)
        return MenuViewHolder(mView)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuViewHolder) {
            val mView = (holder.itemView as TextView)
            if (position == this.currentPosition) {
                //选中
                mView.setBackgroundColor(getQuickColor(android.R.color.white))
                mView.setTextColor(getQuickColor(R.color.blue))
            } else {
                mView.setTextColor(getQuickColor(R.color.font_dark))
                mView.setBackgroundColor(getQuickColor(R.color.color_bg_gray))
            }
            mView.text = list[position].projectName
            // Sends the position captured at bind time, which the caller can use both to index
            // list and to set currentPosition.
            mView.setOnClickListener {
                onClick.invoke(position)
            }
        }
    }

    class MenuViewHolder(view: TextView) : RecyclerView.ViewHolder(view)

}
