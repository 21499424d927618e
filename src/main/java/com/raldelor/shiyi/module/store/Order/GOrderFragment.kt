/*
 * Shows the closed-order list with pull-to-refresh and page-by-page loading. onResume calls
 * getLatestData, which resets paging and posts a page-1 request; onSuccess takes that reply,
 * replaces the adapter rows and sets the end-of-list state. Load-more posts the next page with its
 * own callback, which appends rows and advances mCurrentPage. onFailed only stops both spinners.
 * mCurrentPage and isLastPage are shared by all of these paths, and tapping a row opens
 * OrderDetActivity with that row's order number.
 */
package com.raldelor.shiyi.module.store.Order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.OrderListBeans
import com.raldelor.shiyi.module.AppInfo
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadRoundImg
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.store_g_order_list_frag.*

/**
 *  <p>
 *   已关闭订单列表
 *  </p>
 *
 */
class GOrderFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    // Created on first use in initView. Every row gets the same gray closed label, whatever the
    // item holds; only the image (4f corner radius) and the title come from the item.
    val mAdapter: BaseQuickAdapter<OrderListBeans.DataBean.ListBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<OrderListBeans.DataBean.ListBean, BaseViewHolder>(R.layout.store_order_list_item) {
            override fun convert(helper: BaseViewHolder?, item: OrderListBeans.DataBean.ListBean?) {
                helper?.run {
                    getView<ImageView>(R.id.img_order_good_img).loadRoundImg(item?.goodsUrl, 4f)
                    setText(R.id.tv_order_good_name, item?.title)
                    setBackgroundRes(R.id.tv_order_good_time, R.drawable.shape_bg_black_gray_18)
                    setTextColor(R.id.tv_order_good_time, context!!.resources.getColor(R.color.dark_gray))
                    setText(R.id.tv_order_good_time, "已关闭")
                }
            }
        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int = R.layout.store_g_order_list_frag

    override fun initView() {
        super.initView()
        refreshLayout_g.setEnableAutoLoadMore(true)
        refreshLayout_g.setEnableRefresh(true)
        recyclerView_order_list_g.run {
            layoutManager = LinearLayoutManager(this@GOrderFragment.context)
            // Converts one dip to pixels for the row gap, so a screen with density 3 gets 3 px.
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this.context, 1f)))
            adapter = mAdapter
        }
    }


    override fun setListener() {
        super.setListener()
        // The empty view is installed only while an activity is attached. Tapping it reloads page
        // 1.
        activity?.let {
            getQuickLayoutInflater(it, R.layout.layout_empty_view)?.run {
                setOnClickListener { getLatestData() }
                mAdapter.setEmptyView(this)
            }
        }
        refreshLayout_g.setOnRefreshListener {
            getLatestData()
        }
        //加载更多回调
        refreshLayout_g.setOnLoadMoreListener {
            // After a refresh sets page 1, the first load-more asks for page 2, then 3, and so
            // on; the page counts once it has arrived.
            mPresenter.add("pageNum", mCurrentPage + 1)
                    .add("pageSize", "10")
                    .add("userNo", AppInfo.info.userNo)
                    .add("payStatus", "G")
                    .post(RetrofitHelper.center::orderlist, {
                        if (it is OrderListBeans) {
                            mCurrentPage++
                            val data = it.data?.list
                            // A reply without data counts as the last page.
                            isLastPage = it.data?.isLastPage ?: true
                            // An empty or missing page ends paging, even if the reply did not mark
                            // it as last.
                            if (data != null && !data.isEmpty()) {
                                mAdapter.data.addAll(data)
                                if (isLastPage) {
                                    refreshLayout_g.finishLoadMoreWithNoMoreData()
                                } else {
                                    refreshLayout_g.finishLoadMore()
                                }
                            } else {
                                refreshLayout_g.finishLoadMoreWithNoMoreData()
                            }
                            // Rows were added straight to the adapter's list, which sends no
                            // change notice, so a full redraw is needed here.
                            mAdapter.notifyDataSetChanged()
                        }
                    })
        }
        // The tapped row's commOrderNo travels to OrderDetActivity under the key "order_no".
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data[position]
            val bundle = Bundle()
            bundle.putString("order_no", data.commOrderNo)
            val intent = Intent(this.activity, OrderDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    // The last page number shown. It is reset to 1 on refresh and raised only by a load-more
    // reply.
    private var mCurrentPage = 1
    override fun initData(savedInstanceState: Bundle?) {
    }


    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        refreshLayout_g.finishRefresh()
        refreshLayout_g.finishLoadMore()
    }

    // The no-more-data flag is cleared first so an earlier end of list cannot block load-more
    // after a refresh, then set again if this page is last. If the reply has a null list, the old
    // rows stay but the flags are still updated.
    override fun onSuccess(any: Any?) {
        refreshLayout_g.finishRefresh()
        refreshLayout_g.setNoMoreData(false)
        if (any is OrderListBeans) {
            isLastPage = any.data?.isLastPage ?: true
            any.data?.list?.let {
                mAdapter.setNewData(it)
            }
            if (isLastPage) {
                refreshLayout_g.setNoMoreData(true)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    // Reloads on every resume, for example when coming back from the detail screen, so paging
    // starts over from page 1.
    override fun onResume() {
        super.onResume()
        getLatestData()
    }

    private var isLastPage = true


    /***
     * 获取最新的数据
     */
    fun getLatestData() {
        // Resetting before the request makes the next load-more ask for page 2 while this page is
        // still loading.
        mCurrentPage = 1
        isLastPage = false
        mPresenter.add("pageNum", mCurrentPage)
                .add("pageSize", "10")
                .add("userNo", AppInfo.info.userNo)
                .add("payStatus", "G")
                .post(RetrofitHelper.center::orderlist)
    }
}
