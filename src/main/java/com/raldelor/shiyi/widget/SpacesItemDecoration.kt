/*
 * Adds spacing around RecyclerView items in one of three modes, chosen by which constructor is
 * used: grid, vertical list or horizontal row. RecyclerView calls getItemOffsets for each child.
 * It sets only the sides that mode needs and leaves the others as the base class set them.
 */
package com.raldelor.shiyi.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacesItemDecoration : RecyclerView.ItemDecoration {
    private lateinit var isGridView: IsGridView
    private var space: Int = 0
    private var spanCount: Int = 0
    private var isTop: Boolean = false

    enum class IsGridView {
        YES,
        NO,
        Horizontal
    }

    /**@param spanCount 分割列数
     * @param space 间距
     * */
    constructor(spanCount: Int, space: Int, isTop: Boolean = false) {
        isGridView = IsGridView.YES
        this.space = space
        this.spanCount = spanCount
        this.isTop = isTop
    }

    /**@param space            间距
     */
    constructor(space: Int, isTop: Boolean = false) {
        isGridView = IsGridView.NO
        this.space = space
        this.isTop = isTop
    }

    /**
     * Leaves isTop false, so in NO mode the first item gets no top space.
     */
    constructor(isGridView: IsGridView, space: Int) {
        this.isGridView = isGridView
        this.space = space
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        when (isGridView) {
            SpacesItemDecoration.IsGridView.YES -> {
                val pos = parent.getChildLayoutPosition(view)
                outRect.left = space
                // Every item gets left space, but only the last column also gets right space; with
                // spanCount 3, positions 2, 5 and 8 close their rows.
                if ((pos + 1) % spanCount == 0) {
                    outRect.right = space
                }
                if (isTop) {
                    outRect.top = space
                } else {
                    // Without isTop the first row gets no top gap: with spanCount 3, positions 0–2
                    // fail pos + 1 > 3, and position 3 is the first to get one.
                    if (pos + 1 > spanCount) {
                        outRect.top = space
                    }
                }
            }
            SpacesItemDecoration.IsGridView.NO -> {
                if (isTop) {
                    // A view with no layout position yields a negative value and gets no offset;
                    // every positioned item gets top space.
                    if (parent.getChildLayoutPosition(view) >= 0) {
                        outRect.top = space
                    }
                } else {
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.top = space
                    }
                }
            }
            SpacesItemDecoration.IsGridView.Horizontal -> {
                // With 5 items, positions 0–3 get right space and positions 1–4 get left space, so
                // the gap between neighbours is twice space and the outer edges get none.
                val last = state.itemCount - 1
                if (parent.getChildLayoutPosition(view) < last && parent.getChildLayoutPosition(view) >= 0) {
                    outRect.right = space
                }
                if (parent.getChildLayoutPosition(view) > 0) {
                    outRect.left = space
                }
            }
        }
    }
}
