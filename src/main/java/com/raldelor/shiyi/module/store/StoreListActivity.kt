/*
 * Shows a paged two-column grid of goods for one category or brand taken from the launching
 * intent, with a drop-down panel for picking a goods class and a price sort. Each request first
 * adds key-value parameters to the shared QuickPresenter and is then sent with post or get.
 * onResume, pull-to-refresh and getScreeData ask findgoods for page 1, whose StoreHomeListBean
 * reply onSuccess uses to replace the grid, while onLoadMore asks for the next page and appends it
 * in its own callback. onResume also fetches the class list, which onSuccess stores in mClasssData
 * for the class panel. The filter fields goodCategNo, goodClassNo and goodSort feed every goods
 * request, so a class or sort choice also shapes later refreshes and load-more pages.
 */
package com.raldelor.shiyi.module.store

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.GoodClassBean
import com.raldelor.shiyi.bean.store.StoreHomeListBean
import com.raldelor.shiyi.module.store.adapter.StoreListAdapter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.ItemDecoration
import kotlinx.android.synthetic.main.store_list_activity.*

class StoreListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), OnRefreshListener, OnLoadMoreListener {

    // Category or brand number, read from the GoodsCategoryNo extra in onResume and onLoadMore; it
    // is empty when the extra is missing.
    private var goodCategNo: String? = null
    // Sent as goodsClassifyNo. It holds ALL until a tap in the class panel replaces it with that
    // class's goodsClassifyNo.
    private var goodClassNo: String? = null
    // Sent as the price parameter only when non-null: null keeps the default order, and DESC or
    // ASC come from chanageSortText.
    private var goodSort: String? = null
    private val mData: MutableList<StoreHomeListBean.DataBean.ListBean> = mutableListOf()
    // Built lazily over mData, which onSuccess and onLoadMore change in place before notifying
    // this adapter.
    private val mAdapter: StoreListAdapter by lazy { StoreListAdapter(mData) }
    private var mCurrentPage: Int = 1  //当前页,默认1
    private var isLastPage = true  //是否为最后一页,默认是
    private val mClasssData: MutableList<GoodClassBean.DataBean> = mutableListOf()
    // Shares the mClasssData list, so filling that list in onSuccess is what the panel shows once
    // it is notified.
    private val mClassAdapter: ClassAdapter by lazy { ClassAdapter(mClasssData) }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        refreshLayout.setEnableAutoLoadMore(true)//开启自动加载功能（非必须）
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        recyclerView_store_list.setHasFixedSize(true)
        recyclerView_store_list.layoutManager = GridLayoutManager(recyclerView_store_list.context, 2)
        recyclerView_store_list.addItemDecoration(ItemDecoration(2, DisplayUtil.dip2px(10f), true))
        recyclerView_store_list.adapter = mAdapter

        recy_good_top_class.setHasFixedSize(true)
        recy_good_top_class.layoutManager = LinearLayoutManager(this)
        recy_good_top_class.addItemDecoration(ItemDecoration(DisplayUtil.dip2px(0.5f), false))
        recy_good_top_class.adapter = mClassAdapter
    }

    override fun setToolbar() {
        super.setToolbar()
        // A missing title extra gives an empty title.
        val title = intent?.extras?.getString("title") ?: ""
        setTitle(title)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Until a class is picked, every goods request sends goodsClassifyNo as ALL.
        goodClassNo = "ALL"
    }

    override fun setListener() {
        super.setListener()
        val emptyView = getQuickLayoutInflater(R.layout.layout_empty_view)
        if (emptyView != null) {
            // Tapping the empty view reruns onResume, which reloads page 1 and the class list.
            emptyView.setOnClickListener {
                onResume()
            }
            mAdapter.emptyView = emptyView
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mData[position]
            // Items without a medicalGoodsNo do nothing; otherwise that number goes to
            // CommodityActivity under the key GoodsCategoryNo.
            if (data.medicalGoodsNo.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            val bundle = Bundle()
            bundle.putString("GoodsCategoryNo", data.medicalGoodsNo)
            startActivity(Intent(this, CommodityActivity::class.java).putExtras(bundle))
        }

        // Opens the overlay with the class list showing and the sort options hidden.
        ly_good_tier.setOnClickListener {
            frame_good_top_sort.setVisible(true)
            include_good_class.setVisible(true)
            include_good_sort.setVisible(false)

            // onSuccess fills mClasssData without notifying the adapter, so the panel is rebound
            // and refreshed each time it opens.
            if (mClassAdapter.data.size == 0)
                mClassAdapter.setNewData(mClasssData)
            mClassAdapter.notifyDataSetChanged()
        }

        ly_good_sort.setOnClickListener {
            frame_good_top_sort.setVisible(true)
            include_good_class.setVisible(false)
            include_good_sort.setVisible(true)
        }
        mClassAdapter.setOnItemClickListener { _, _, position ->
            val item = mClasssData[position]
            if (item.name.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            (0 until mClasssData.size).forEach {
                if (item.name == mClasssData[it].name) {
                    mClasssData[it].check = true
                } else {
                    mClasssData[it].check = false
                }
            }
            mClassAdapter.notifyDataSetChanged()
            // The new class replaces the filter, and getScreeData then reloads from page 1 with
            // it.
            goodClassNo = item.goodsClassifyNo
            tv_good_tier.text = item.name
            tv_good_tier.setTextColor(getQuickColor(R.color.blue))
            frame_good_top_sort.setVisible(false)
            getScreeData()
        }

        // The three options map to positions 0 (default order), 1 (DESC) and 2 (ASC) in
        // chanageSortText.
        tv_good_sort_com.setOnClickListener {
            chanageSortText(0)
        }
        tv_good_sort_desc.setOnClickListener {
            chanageSortText(1)
        }
        tv_good_sort_asce.setOnClickListener {
            chanageSortText(2)
        }

        v_good_mask.setOnClickListener {
            frame_good_top_sort.setVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        val intent = intent
        // The extra is reread on every call, so goodCategNo follows the current intent.
        goodCategNo = intent?.extras?.getString("GoodsCategoryNo") ?: ""
        // Decides whether the number is sent as goodsBrandNo or as goodsCategoryNo.
        val isBrandNo = intent?.extras?.getBoolean("isBrand") ?: false
        // Starting over at page 1 and clearing the last-page flag lets load-more run again after
        // the reply.
        mCurrentPage = 1
        isLastPage = false
        goodSort?.let {
            mPresenter.add("price", it)
        }
        if (isBrandNo) {
            mPresenter.add("goodsBrandNo", goodCategNo.toString())
        } else {
            mPresenter.add("goodsCategoryNo", goodCategNo.toString())
        }
        mPresenter.add("goodsClassifyNo", goodClassNo.toString())
        // Sent without a callback; onSuccess handles the StoreHomeListBean reply, which holds at
        // most 10 goods.
        mPresenter.add("pageNum", mCurrentPage).add("pageSize", "10").post(RetrofitHelper.center::findgoods)
        // The class list is always asked for by goodsCategoryNo, even when the number came in as a
        // brand.
        mPresenter.add("goodsCategoryNo", goodCategNo.toString())
                .get(RetrofitHelper.center::findGoodsClass)
    }

    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    // A StoreHomeListBean replaces the grid with a fresh first page; a GoodClassBean replaces the
    // class list.
    override fun onSuccess(any: Any?) {
        if (any is StoreHomeListBean) {
            refreshLayout?.finishRefresh()
            // No-more is cleared first, then set again below only when the reply says this is the
            // last page.
            refreshLayout?.setNoMoreData(false)
            // A missing flag counts as the last page. For example, a reply with null data empties
            // the grid and turns load-more off.
            isLastPage = any.data?.isLastPage ?: true//是否为最后一页
            if (mData.isNotEmpty()) mData.clear()
            any.data?.list?.let {
                mData.addAll(it)
            }
            if (isLastPage) {
                refreshLayout?.setNoMoreData(true)
            }
            mAdapter.notifyDataSetChanged()
        }
        // The class list is stored without notifying mClassAdapter; it refreshes when ly_good_tier
        // opens the panel.
        if (any is GoodClassBean) {
            mClasssData.clear()
            mClasssData.addAll(any.data!!)
        }

    }

    override fun showLoading() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.store_list_activity
    }

    // Pull-to-refresh reruns onResume, which reloads page 1 and the class list with the current
    // filters.
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        onResume()
    }

    // Builds the same filters as onResume but leaves mCurrentPage unchanged until the reply
    // arrives. For example, after page 1 it asks for page 2 and only then sets mCurrentPage to 2.
    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        val intent = intent
        goodCategNo = intent?.extras?.getString("GoodsCategoryNo") ?: ""
        val isBrandNo = intent?.extras?.getBoolean("isBrand") ?: false
        goodSort?.let {
            mPresenter.add("price", it)
        }
        if (isBrandNo) {
            mPresenter.add("goodsBrandNo", goodCategNo.toString())
        } else {
            mPresenter.add("goodsCategoryNo", goodCategNo.toString())
        }
        mPresenter.add("goodsClassifyNo", goodClassNo.toString())

        // This call fetches the page after the last one loaded, which counts once it has
        // arrived; onResume and pull-to-refresh put it back to 1.
        mPresenter.add("pageNum", mCurrentPage + 1).add("pageSize", "10").post(RetrofitHelper.center::findgoods) {
            when (it) {
                is StoreHomeListBean -> {
                    mCurrentPage++
                    isLastPage = it.data?.isLastPage ?:true//是否为最后一页
                    // A missing or empty list marks the end of the data.
                    val lists = it.data?.list
                    if (lists != null && lists.isNotEmpty()) {
                        mData.addAll(lists)
                        // A non-empty last page ends load-more for good; any other non-empty page
                        // leaves load-more open for the next one.
                        if (isLastPage) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                    mAdapter.notifyDataSetChanged()
                }

            }
        }
    }

    // Highlights the chosen option, sets goodSort and copies the option's label into the sort
    // header, then closes the overlay and reloads from page 1. For example, pos 1 sends
    // price=DESC.
    private fun chanageSortText(pos: Int) {
        val blue = getQuickColor(R.color.blue)
        val dark = getQuickColor(R.color.font_dark)

        when (pos) {
            0 -> {
                tv_good_sort_com.setTextColor(blue)
                tv_good_sort_desc.setTextColor(dark)
                tv_good_sort_asce.setTextColor(dark)
                goodSort = null
                tv_good_sort.text = tv_good_sort_com.text
            }
            1 -> {
                tv_good_sort_com.setTextColor(dark)
                tv_good_sort_desc.setTextColor(blue)
                tv_good_sort_asce.setTextColor(dark)
                goodSort = "DESC"
                tv_good_sort.text = tv_good_sort_desc.text
            }
            2 -> {
                tv_good_sort_com.setTextColor(dark)
                tv_good_sort_desc.setTextColor(dark)
                tv_good_sort_asce.setTextColor(blue)
                goodSort = "ASC"
                tv_good_sort.text = tv_good_sort_asce.text
            }
        }
        // The header and icon turn to their active look for any choice, including the default
        // order.
        tv_good_sort.setTextColor(blue)
        ic_good_sort.setImageResource(R.mipmap.ic_client_sort_true)
        frame_good_top_sort.setVisible(false)
        getScreeData()
    }

    // Sends the current sort, class and category or brand filters, from the first page.
    private fun getScreeData() {
        mCurrentPage = 1
        goodSort?.let {
            mPresenter.add("price", it)
        }
        mPresenter.add("goodsClassifyNo", goodClassNo.toString())
        // Unlike onResume, this uses goodCategNo as last read instead of rereading the extra, and
        // it does not fetch the class list again.
        if (intent?.extras?.getBoolean("isBrand") ?: false) {
            mPresenter.add("goodsBrandNo", goodCategNo.toString())
        } else {
            mPresenter.add("goodsCategoryNo", goodCategNo.toString())
        }
        mPresenter.add("pageNum", mCurrentPage).add("pageSize", "10").post(RetrofitHelper.center::findgoods)
    }

    // Binds the class list to the drop-down panel, showing each class name in blue when checked
    // and in the dark font otherwise; the check flags are set by the class-panel click listener.
    inner class ClassAdapter(val list: MutableList<GoodClassBean.DataBean>) :
            BaseQuickAdapter<GoodClassBean.DataBean, BaseViewHolder>(R.layout.store_good_class_top_item, list) {

        override fun convert(helper: BaseViewHolder?, item: GoodClassBean.DataBean?) {
            helper?.run {
                val title = getView<TextView>(R.id.tv_good_class_text)
                title.text = item?.name
                if (item!!.check!!) {
                    title.setTextColor(getQuickColor(R.color.blue))
                } else {
                    title.setTextColor(getQuickColor(R.color.font_dark))
                }
            }

        }
    }
}
