/*
 * Shows each group of projects as a row with a title and a wrapping set of tag views, one tag per
 * entry in that group's projects list. onBindViewHolder rebuilds the row each time it binds, using
 * createView to make each tag. A tap on a tag passes that tag's project to the callback set with
 * setOnItemOnClickListener. Until a callback is set, taps do nothing.
 */
package com.raldelor.shiyi.module.share.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickDrawable

class ProjectBoxContentAdapter(val list: List<FindProjectsBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty lambda so clicks never need a null check.
     */
    private var onClick: (FindProjectsBean) -> Unit = {}

    fun setOnItemOnClickListener(on: (FindProjectsBean) -> Unit) {
        this.onClick = on
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mView = LayoutInflater.from(parent.context.applicationContext).inflate(R.layout.share_project_box_content_item, parent, false)
        return ContentViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            val data = list[position]
            val mView = holder.itemView
            mView.findViewById<TextView>(R.id.tv_title).text = data.projectName
            // Clearing first stops a recycled row from keeping tags left over from the group it
            // showed before.
            mView.findViewById<FlexboxLayout>(R.id.flex_box_layout_content).removeAllViews()
            // A null projects list leaves the row with its title and no tags.
            if (data.projects != null) {
                data.projects?.forEach {
                    mView.findViewById<FlexboxLayout>(R.id.flex_box_layout_content).addView(createView(mView.context.applicationContext, it))
                }
            }
        }
    }

    /**
     * Builds one tag in code: fixed height, width that fits its text, 20 dip padding on each side,
     * and centered text.
     */
    private fun createView(applicationContext: Context, project: FindProjectsBean): TextView {
        val margin = DisplayUtil.dip2px(applicationContext, 10f)
        val padding = DisplayUtil.dip2px(applicationContext, 20f)
        val height = DisplayUtil.dip2px(applicationContext, 30f)

        val mTagLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        // Margins only on the right and bottom: this puts space between tags on a flexbox line and
        // between lines, with no gap before the first tag.
        mTagLayoutParams.setMargins(0, 0, margin, margin)

        val mTagView = TextView(applicationContext)
        mTagView.setPadding(padding, 0, padding, 0)
        // A null name gives an empty tag instead of the text "null".
        mTagView.text = project.projectName ?: ""
        mTagView.gravity = Gravity.CENTER
        mTagView.layoutParams = mTagLayoutParams
        mTagView.background = getQuickDrawable(R.drawable.shape_bg_gray_hollow)
        mTagView.setTextColor(getQuickColor(R.color.font_dark))
        // Each listener captures its own project. onClick is read when the tap happens, so a
        // callback set after binding still takes effect.
        mTagView.setOnClickListener {
            onClick.invoke(project)
        }
        return mTagView
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
