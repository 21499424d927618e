/*
 * Binds store list items into rows of a quick adapter. Each row shows the item's image, title and
 * price. The item's stock decides whether a sold-out label shows and which background the order
 * marker gets. The layout defaults to the recommend item layout; any layout passed in must hold
 * the same view ids.
 */
package com.raldelor.shiyi.module.store.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.store.StoreHomeListBean
import com.raldelor.shiyi.utils.loadImg

class StoreListAdapter(data: MutableList<StoreHomeListBean.DataBean.ListBean>, layoutResId: Int = R.layout.store_recommend_item) :
    BaseQuickAdapter<StoreHomeListBean.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: StoreHomeListBean.DataBean.ListBean?) {
        helper?.run {
            getView<ImageView>(R.id.ic_avatar).loadImg(item?.goodsUrl, 0)
            setText(R.id.tv_content, item?.title)
            // The price gets a yuan sign and a space in front, so a price of 12.5 shows as "¥
            // 12.5".
            setText(R.id.tv_price, "¥ ${item?.price}")
            // A stock of 3 hides tv_is_over and uses the blue shape, while 0 or anything lower
            // shows it and uses the black shape.
            if (item?.stock!! > 0) {
                setVisible(R.id.tv_is_over, false)
                setBackgroundRes(R.id.tv_is_order, R.drawable.shape_circle_blue_order)
            } else {
                setVisible(R.id.tv_is_over, true)
                setBackgroundRes(R.id.tv_is_order, R.drawable.shape_circle_black_order)

            }
        }

    }
}
