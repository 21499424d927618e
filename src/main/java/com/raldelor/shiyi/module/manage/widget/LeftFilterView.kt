/*
 * A filter panel that inflates left_filter_view and collects twelve item views in a fixed order,
 * from item_item1 to item_item12. Every constructor runs the same steps: inflate the layout,
 * gather the items, then attach a click handler to each. A click stores the item's position in
 * mCurrentIndex and passes it to the registered SelectTimeListener. initItemString fills the
 * titles by position and hides any item that has no matching string.
 */
package com.raldelor.shiyi.module.manage.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.utils.setVisible

class LeftFilterView : RelativeLayout {

    /**
     * The listener receives the zero-based position of the tapped item through select.
     */
    interface SelectTimeListener {
        fun select(idx: Int)
        fun getActivity(): Activity
    }

    /**
     * The list order defines the item positions: index 0 is item_item1 and index 11 is
     * item_item12.
     */
    var itemViewList = mutableListOf<View>()
    /**
     * This starts at 0 before any click and changes only in onClickItem.
     */
    var mCurrentIndex: Int = 0

    var mSelectListener: SelectTimeListener? = null

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.left_filter_view, this)

        itemViewList.add(findViewById(R.id.item_item1))
        itemViewList.add(findViewById(R.id.item_item2))
        itemViewList.add(findViewById(R.id.item_item3))
        itemViewList.add(findViewById(R.id.item_item4))
        itemViewList.add(findViewById(R.id.item_item5))
        itemViewList.add(findViewById(R.id.item_item6))
        itemViewList.add(findViewById(R.id.item_item7))
        itemViewList.add(findViewById(R.id.item_item8))
        itemViewList.add(findViewById(R.id.item_item9))
        itemViewList.add(findViewById(R.id.item_item10))
        itemViewList.add(findViewById(R.id.item_item11))
        itemViewList.add(findViewById(R.id.item_item12))

        // Each click handler keeps its own index, so a tap reports the item's position in
        // itemViewList.
        itemViewList.forEachIndexed { index, view ->
            view.setOnClickListener {
                onClickItem(index)
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs) {
        View.inflate(getContext(), R.layout.left_filter_view, this)

        itemViewList.add(findViewById(R.id.item_item1))
        itemViewList.add(findViewById(R.id.item_item2))
        itemViewList.add(findViewById(R.id.item_item3))
        itemViewList.add(findViewById(R.id.item_item4))
        itemViewList.add(findViewById(R.id.item_item5))
        itemViewList.add(findViewById(R.id.item_item6))
        itemViewList.add(findViewById(R.id.item_item7))
        itemViewList.add(findViewById(R.id.item_item8))
        itemViewList.add(findViewById(R.id.item_item9))
        itemViewList.add(findViewById(R.id.item_item10))
        itemViewList.add(findViewById(R.id.item_item11))
        itemViewList.add(findViewById(R.id.item_item12))

        itemViewList.forEachIndexed { index, view ->
            view.setOnClickListener {
                onClickItem(index)
            }
        }
    }


    /**
     * All three constructors repeat the same setup, so any change to the item ids must be made in
     * each of them.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.left_filter_view, this)

        itemViewList.add(findViewById(R.id.item_item1))
        itemViewList.add(findViewById(R.id.item_item2))
        itemViewList.add(findViewById(R.id.item_item3))
        itemViewList.add(findViewById(R.id.item_item4))
        itemViewList.add(findViewById(R.id.item_item5))
        itemViewList.add(findViewById(R.id.item_item6))
        itemViewList.add(findViewById(R.id.item_item7))
        itemViewList.add(findViewById(R.id.item_item8))
        itemViewList.add(findViewById(R.id.item_item9))
        itemViewList.add(findViewById(R.id.item_item10))
        itemViewList.add(findViewById(R.id.item_item11))
        itemViewList.add(findViewById(R.id.item_item12))

        itemViewList.forEachIndexed { index, view ->
            view.setOnClickListener {
                onClickItem(index)
            }
        }
    }

    fun setSelectListener(l: SelectTimeListener) {
        mSelectListener = l
    }

    /**
     * If no listener is set, a click only updates mCurrentIndex.
     */
    fun onClickItem(idx: Int) {
        mCurrentIndex = idx
        mSelectListener?.select(mCurrentIndex)
    }

    /** Sets the item titles; items without a matching entry in [list] are hidden. */
    fun initItemString(list: List<String>) {
        // For example, a list of 3 strings shows items 0 to 2 with those titles and hides items 3
        // to 11. An empty list hides every item, and strings after the twelfth are ignored.
        itemViewList.forEachIndexed { index, view ->
            if (index>=list.size){
                view.setVisible(false)
            }else{
                view.setVisible(true)
                // Each item layout must contain a tv_title view, or this lookup returns null and
                // setting the text fails.
                val titleView = view.findViewById<TextView>(R.id.tv_title)
                titleView.text = list[index]
            }
        }
    }
}
