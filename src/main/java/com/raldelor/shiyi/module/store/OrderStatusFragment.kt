package com.raldelor.shiyi.module.store

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.OrderListBean
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import kotlinx.android.synthetic.main.store_n_order_list_frag.*

class OrderStatusFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    private var mCurrentPage = 1
    // Stays true until the first response says otherwise.
    private var isLastPage = true
    /** 当前订单的状态 */
    private var orderStatus: String? = null
    private val mAdapter by lazy {
        object : BaseQuickAdapter<OrderListBean.DataBean.ListBean,BaseViewHolder>(R.layout.store_order_list_item){
            override fun convert(helper: BaseViewHolder?, item: OrderListBean.DataBean.ListBean?) {
                helper?.run {
                    setText(R.id.tvOrderNumber, item?.commOrderNo)
                    val goodsOrderEntity = item?.goodsOrderEntity
                    val medicalGoodsEntityDTO = item?.medicalGoodsEntityDTO

                    // A null status is passed to CommonVariable.orderType as an empty string.
                    val status = goodsOrderEntity?.status ?: ""
                    setText(R.id.tvStatus, CommonVariable.orderType(status))
                    loadImg(getView<ImageView>(R.id.ic_avatar),
                            medicalGoodsEntityDTO?.goodsUrl ?: "",
                            R.mipmap.img_load_error,5)
                    // A missing payTime is formatted as 0.
                    setText(R.id.tvOrderTime, TimeUtil.parseDateTime(item?.payTime ?: 0,1))
                    setText(R.id.tvMoney,"合计：¥${item?.money.toString()}")
                }
            }

        }
    }
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.store_n_order_list_frag
    }

    override fun initView() {
        super.initView()
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableRefresh(true)
        recyclerView_order_list_n.layoutManager = LinearLayoutManager(activity)
        recyclerView_order_list_n.adapter = mAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {

        arguments?.run {
            orderStatus = getString("status")

        }
    }

    /**
     * @param orderStatus 订单的状态
     */
    companion object {
        fun instance(orderStatus: String) = OrderStatusFragment().apply {
            val bundle = Bundle()
            // initData reads the status back under the same "status" key.
            bundle.putString("status", orderStatus)
            arguments = bundle
        }
    }

    override fun setListener() {
        super.setListener()
        activity?.run {
            val errView = getQuickLayoutInflater(this,R.layout.layout_empty_view)
            errView?.run {
                setOnClickListener {
                    onResume()
                }
                mAdapter.setEmptyView(this)
            }
        }
        refreshLayout.setOnRefreshListener {
            onResume()
        }
        refreshLayout.setOnLoadMoreListener {
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            val bundle = Bundle()
            // The detail screen gets the order number under the "GoodsCategoryNo" key.
            bundle.putString("GoodsCategoryNo",bean.commOrderNo)
            startActivity(Intent(this@OrderStatusFragment.activity, OrderDetailActivity::class.java).putExtras(bundle))
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume, pull-to-refresh and empty-view tap starts paging again from page 1.
        mCurrentPage = 1
        isLastPage = false

    }

    override fun onSuccess(any: Any?) {
        refreshLayout.finishRefresh()
        // Clear the no-more-data state before applying the response, so a list that earlier
        // reached its end can load more again after a refresh.
        refreshLayout.setNoMoreData(false)
        if (any is OrderListBean){
              any.run {
                  // A missing data block counts as the last page, so the load-more footer shows no
                  // more data instead of offering another page.
                  isLastPage = data?.isLastPage ?: true
                  data?.list?.let {
                      // setNewData replaces the rows, and a null list leaves the rows already
                      // shown.
                      mAdapter.setNewData(it)
                  }
                  if (isLastPage){
                      refreshLayout.setNoMoreData(true)
                  }
                  mAdapter.notifyDataSetChanged()
              }
        }
    }

    override fun showLoading() {
    }
}
