/*
 * Shows one client's browsing history as a list. lazyLoad posts custUserNo to queryBrowsingHistory
 * through the presenter, and onSuccess replaces the contents of mData and refreshes the adapter.
 * The adapter is built over mData, so the RecyclerView reflects a change only after
 * notifyDataSetChanged is called. initView attaches mAdapter to the RecyclerView.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.BrosingHistoryBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration

/**
 * The client number comes in through the constructor rather than through arguments, which is why
 * the ValidFragment lint check is suppressed. It is the only parameter sent with the request.
 */
@SuppressLint("ValidFragment")
class MarketingRecordFragment(private val custUserNo: String) : BaseMVPFragment<IBaseView, QuickPresenter>(), IBaseView {
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }


    internal val mData = mutableListOf<BrosingHistoryBean.BrowsingHistoriesBean>()

    private val mAdapter: BaseQuickAdapter<BrosingHistoryBean.BrowsingHistoriesBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<BrosingHistoryBean.BrowsingHistoriesBean, BaseViewHolder>(R.layout.client_marketing_record_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: BrosingHistoryBean.BrowsingHistoriesBean?) {
                helper?.run {
                    getView<ImageView>(R.id.img_head).loadImg(item?.articlePictureUrl,R.mipmap.head_portrait_default)
                    setText(R.id.tv_title,item?.articleName)
                    setText(R.id.tv_time, TimeUtil.parseDateTimeChange(item?.openTime, 2, "/"))
                    setText(R.id.tv_read_count,"阅读${item?.browseCount?.toInt()}次")
                    // Elvis binds tighter than <=, so a null readMinute counts as 0.0. For
                    // example, 5.0 gives the within-five-minutes label and 5.1 gives the over-five
                    // label.
                    setText(R.id.tv_read_time,if(item?.readMinute?:0.0<=5) "阅读5分钟以内" else "阅读5分钟以上")
                    // The chat entry is hidden when consultation is marked "F"
                    getView<View>(R.id.tv_open_chat).setVisible(item?.consultationInd != "F")
                }
            }

        }
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<RecyclerView>(R.id.common_RecyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context?.applicationContext)
            // One dp is converted to pixels for the spacing between rows.
            val padding = DisplayUtil.dip2px(context?.applicationContext!!,1f)
            addItemDecoration(SpacesItemDecoration(padding))
            adapter = mAdapter
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Refreshes the adapter with whatever mData holds at this point; the request itself is
        // sent from lazyLoad.
        mAdapter.notifyDataSetChanged()
    }

    override fun onSuccess(any: Any?) {
        // The list is cleared first, so a response that is not a BrosingHistoryBean, or whose
        // browsingHistories is null, leaves the list empty instead of showing the previous rows.
        mData.clear()
        (any as? BrosingHistoryBean)?.run {
            browsingHistories?.run {
                mData.addAll(this)
            } }
        mAdapter.notifyDataSetChanged()
    }

    override fun getLayoutRes() = R.layout.common_recyclerview

    override fun lazyLoad() {
        super.lazyLoad()
        mPresenter.add("custUserNo",custUserNo).post(RetrofitHelper.center::queryBrowsingHistory)
    }

}
