/*
 * Builds, on each invoke, a quick adapter over fragment.mData that inflates
 * client_top_menu_tier_item for every row. Each row's tv_content shows the item's tagName, colored
 * blue when the item is checked and font_dark otherwise.
 */
package com.raldelor.shiyi.module.clicent

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.utils.getQuickColor

/**
 * Describe: CommonGridAdapterProvider
 * @property fragment ClientRecordFragment
 * @constructor
 */
internal class CommonGridAdapterProvider(private val fragment: ClientRecordFragment) :
    () -> BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> {
    /**
     * Invoke     BaseQuickAdapter
     * @return BaseQuickAdapter<OBean, BaseViewHolder>
     */
    override fun invoke(): BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> {
        return object :
            BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>(
                R.layout.client_top_menu_tier_item,
                fragment.mData
            ) {

            /**
             * A null holder skips binding entirely. A null item still binds, leaving the text
             * null.
             */
            override fun convert(helper: BaseViewHolder?, item: FiltrateCommonBean.OBean?) {
                if (helper != null) {
                    // Only onChecked == true picks blue, so a null item or a null onChecked is
                    // treated as unchecked and gets font_dark.
                    val cl: Int = getQuickColor(if (item?.onChecked == true) R.color.blue else R.color.font_dark)
                    helper.getView<TextView>(R.id.tv_content).run {
                        text = item?.tagName
                        setTextColor(cl)
                    }
                }
            }
        }
    }
}
