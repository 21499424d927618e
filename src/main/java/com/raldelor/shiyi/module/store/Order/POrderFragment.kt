/*
 * Shows the current user's orders with payStatus "P" in a pull-to-refresh list, ten per page, and
 * opens the order detail screen on a tap. getLatestData runs on every resume, on pull-down and on
 * a tap of the empty view. It resets to page 1 and posts through the presenter with no callback,
 * so its reply arrives in onSuccess, which replaces the list. Load-more posts the next page with
 * its own callback, which appends rows instead. Both paths share mCurrentPage and isLastPage, and
 * onFailed ends whichever spinner is running.
 */
package com.raldelor.shiyi.module.store.Order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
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
import kotlinx.android.synthetic.main.store_p_order_list_frag.view.*

class POrderFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
    }
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return  R.layout.store_p_order_list_frag
    }

    // The adapter is built lazily once and shared by initView and setListener. Each row shows the
    // goods image with a corner value of 4f and the title, and hides the time field.
    private val mAdapter: BaseQuickAdapter<OrderListBeans.DataBean.ListBean, BaseViewHolder> by lazy { object : BaseQuickAdapter<OrderListBeans.DataBean.ListBean, BaseViewHolder>(R.layout.store_order_list_item) {
        override fun convert(helper: BaseViewHolder?, item: OrderListBeans.DataBean.ListBean?) {
            helper?.let {
                val imageView = it.getView<ImageView>(R.id.img_order_good_img)
                imageView.loadRoundImg(item?.goodsUrl,4f)

                helper.setText(R.id.tv_order_good_name,item?.title)
                helper.setVisible(R.id.tv_order_good_time,false)
            }
        }
    }}
    override fun initView() {
        super.initView()
        view!!.refreshLayout_p.setEnableAutoLoadMore(true)//开启自动加载功能（非必须）
        view!!.refreshLayout_p.setEnableRefresh(true)

        val recyclerView_order_list_p: RecyclerView = view!!.findViewById(R.id.recyclerView_order_list_p)
        recyclerView_order_list_p.layoutManager = LinearLayoutManager(context)
        recyclerView_order_list_p.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(1f)))
        recyclerView_order_list_p.adapter = mAdapter
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    // Holds the last page loaded. getLatestData sets it back to 1, and it rises only when a
    // load-more reply arrives.
    private var mCurrentPage: Int  = 1
    // Taken from each reply, and treated as true when the data or its flag is null.
    private var isLastPage = true
    override fun setListener() {
        super.setListener()
        activity?.let {
            val quickLayoutInflater = it.getQuickLayoutInflater(R.layout.layout_empty_view)
            quickLayoutInflater?.let {
                it.setOnClickListener {
                    getLatestData()
                }
                // The adapter shows this view while it holds no rows, so a tap on an empty list
                // asks for page 1 again.
                mAdapter.emptyView = it
            }
        }
        view!!.refreshLayout_p.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                getLatestData()
            }
        })
        view!!.refreshLayout_p.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(layout: RefreshLayout) {
                // Each load-more asks for the 10-item page after the last one loaded of this
                // user's orders with payStatus "P"; the page counts once it has arrived.
                mPresenter?.add("pageNum",(mCurrentPage + 1))?.add("pageSize","10")
                    ?.add("userNo", AppInfo.info.userNo)?.add("payStatus","P")?.post(RetrofitHelper.center::orderlist)  {
                        if(it is OrderListBeans){
                            // Worked example: after a refresh the page is 1, so load-more asks for
                            // pageNum 2 and the page becomes 2 on reply; the next load-more then
                            // asks for 3.
                            mCurrentPage++
                            val mList = it.data?.list
                            isLastPage = it.data?.isLastPage ?: true
                            // A null or empty page ends loading with no more data, whatever the
                            // reply's isLastPage says.
                            if (mList != null && mList.isNotEmpty()) {
                                mAdapter.data.addAll(mList)
                                if (isLastPage) {
                                    view!!.refreshLayout_p.finishLoadMoreWithNoMoreData()
                                } else {
                                    view!!.refreshLayout_p.finishLoadMore()
                                }
                            }else{
                                view!!.refreshLayout_p.finishLoadMoreWithNoMoreData()
                            }
                            // Rows were added straight to the backing list without an insert
                            // notification, so the whole list is redrawn.
                            mAdapter.notifyDataSetChanged()
                        }

                    }
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            val bundle = Bundle().apply {
                putString("order_no",bean.commOrderNo)
            }
            startActivity(Intent(activity, OrderDetActivity::class.java).apply { putExtras(bundle) })
        }
    }
    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        view!!.refreshLayout_p.finishRefresh()
        view!!.refreshLayout_p.finishLoadMore()
    }

    override fun onSuccess(any: Any?) {
        view!!.refreshLayout_p.finishRefresh()
        // Clears any no-more-data state a previous load-more set, so paging works again after a
        // refresh; it is set once more below if this reply is the last page.
        view!!.refreshLayout_p.setNoMoreData(false)
        if(any is OrderListBeans){
            isLastPage = any.data?.isLastPage ?: true
            // setNewData replaces every row, dropping pages added by load-more.
            mAdapter.setNewData(any.data?.list!!)
            if(isLastPage){
                view!!.refreshLayout_p.setNoMoreData(true)
            }
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun onResume() {
        super.onResume()
        // Because the list reloads on each resume, returning from the detail screen shows only
        // page 1 again.
        getLatestData()
    }

    fun getLatestData() {
        mCurrentPage = 1
        // Paging stays open until the reply's flag arrives in onSuccess.
        isLastPage = false
        mPresenter?.add("pageNum",mCurrentPage)?.add("pageSize","10")
            ?.add("userNo", AppInfo.info.userNo)?.add("payStatus","P")?.post(RetrofitHelper.center::orderlist)
    }

}
