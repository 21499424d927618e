/*
 * Returns, each time it is invoked, a quick adapter whose rows use filtrate_common_item and are
 * backed by fragment.mData. Every row puts the item's tagName into tv_content and colors it blue
 * for checked items, font_dark for the rest.
 */
package com.raldelor.shiyi.module.clicent

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.utils.getQuickColor

/**
 * Describe: CommonListAdapterProvider
 * @property fragment ClientRecordFragment
 * @constructor
 */
internal class CommonListAdapterProvider(private val fragment: ClientRecordFragment) :
    () -> BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> {
    /**
     * Invoke     BaseQuickAdapter
     * @return BaseQuickAdapter<OBean, BaseViewHolder>
     */
    override fun invoke(): BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> {
        return object :
            BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>(
                R.layout.filtrate_common_item,
                fragment.mData
            ) {

            /**
             * Nothing is bound when the holder is null. A null item is still bound and shows a
             * null text.
             */
            override fun convert(helper: BaseViewHolder?, item: FiltrateCommonBean.OBean?) {
                if (helper != null) {
                    // The color is resolved before the text is set. An item that is null, or whose
                    // onChecked is false or null, falls to font_dark.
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
