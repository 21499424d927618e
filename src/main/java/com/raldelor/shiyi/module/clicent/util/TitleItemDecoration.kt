package com.raldelor.shiyi.module.clicent.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import com.raldelor.shiyi.bean.client.ClientListBean.OneConnectionsBean

/**
 * Draws a letter header above the first row of each letters group. It reads the list it is given
 * on every pass, so the caller may refill that list in place.
 */
class TitleItemDecoration(context: Context, private val mData: List<OneConnectionsBean>) : RecyclerView.ItemDecoration() {

    private val mTitleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, context.resources.displayMetrics).toInt()
    private val mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.resources.displayMetrics)
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, context.resources.displayMetrics)
    }
    private val mTextBounds = Rect()

    /**
     * True when the row at position starts a new letters group (rows outside the list, such as a
     * footer, never do).
     */
    fun isGroupStart(position: Int): Boolean {
        if (position < 0 || position >= mData.size) return false
        return position == 0 || mData[position].letters != mData[position - 1].letters
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (isGroupStart(position)) mTitleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isGroupStart(position)) continue
            val top = child.top - mTitleHeight
            mPaint.color = Color.parseColor("#F2F2F2")
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), mPaint)
            val letters = mData[position].letters
            mPaint.color = Color.parseColor("#999999")
            mPaint.getTextBounds(letters, 0, letters.length, mTextBounds)
            c.drawText(letters, parent.paddingLeft + mPadding, (top + mTitleHeight / 2 + mTextBounds.height() / 2).toFloat(), mPaint)
        }
    }
}
