/*
 * Builds a new plain list adapter on each invoke that binds the activity's mData list of filter
 * tags to filtrate_common_item rows. Each row shows the tag's tagName in tv_content, colored blue
 * when onChecked is true and font_dark otherwise.
 */
package com.raldelor.shiyi.module.customer

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.utils.getQuickColor

/**
 * 列表过滤器-普通
 */
internal class CommonListAdapterFactory(private val activity: InfoRecordActivity) :
        Function0<BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>> {
    override fun invoke(): BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> {
        return object : BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>(
                R.layout.filtrate_common_item, activity.mData) {
            override fun convert(helper: BaseViewHolder?, item: FiltrateCommonBean.OBean?) {
                // The holder is nullable in this signature, and a null holder binds nothing.
                helper?.apply {
                    // A null item or a null onChecked counts as unchecked, so that row gets
                    // font_dark.
                    val color = if (item?.onChecked == true) R.color.blue else R.color.font_dark
                    with<TextView, Unit>(getView(R.id.tv_content)) {
                        text = item?.tagName
                        setTextColor(color.getQuickColor())
                    }
                }
            }
        }
    }
}
