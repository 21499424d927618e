/*
 * Shows a paged list of orders requested with payStatus "N", where each row counts down to its
 * closeOrderTime. A refresh (onResume, pull-to-refresh or tapping the empty view) asks for page 1
 * through the presenter, and onSuccess replaces the rows with the answer. Load-more asks for the
 * next page with an inline callback that appends rows. Each response's currentDate is copied into
 * its rows' currTime, and its arrival time goes into mLoadTimes so convert can subtract the time
 * already spent. Timers live on NOderHolder; convert and onPause cancel them, and onResume rebinds
 * the rows to start them again.
 */
package com.raldelor.shiyi.module.store.Order

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.view.View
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
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadRoundImg
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.store_n_order_list_frag.*

class NOrderFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {
    // Last page loaded: getLatestData resets it to 1, and load-more raises it only after the next
    // page arrives.
    private var mCurrentPage = 1
    // Taken from the response's isLastPage, where a missing value counts as true.
    private var isLastPage = true
    // Elapsed realtime at which each response's currentDate was received
    private val mLoadTimes = HashMap<Any?, Long>()
    // Holders whose timers were started since the last pause
    private val mBoundHolders = HashSet<NOderHolder>()

    // Built on first use in initView; the NOderHolder type gives each row its own timer field.
    private val mAdapter: BaseQuickAdapter<OrderListBeans.DataBean.ListBean, NOderHolder> by lazy {
        object : BaseQuickAdapter<OrderListBeans.DataBean.ListBean, NOrderFragment.NOderHolder>(R.layout.store_order_list_item) {
            override fun convert(helper: NOderHolder?, item: OrderListBeans.DataBean.ListBean?) {
                if (helper != null) {
                    // A recycled holder may still be ticking for its previous row, and without
                    // this cancel two timers would write to the same text view.
                    helper.countDownTime?.cancel()
                    // currTime holds the currentDate of the response that delivered this row, so
                    // both dates are parsed on the server's clock.
                    val currTime = TimeUtil.parseDateTime(item?.currTime!!)
                    val closeOrderTime = TimeUtil.parseDateTime(item?.closeOrderTime!!)
                    // getTimeMills combines these three differences into milliseconds.
                    val diffHour = TimeUtil.getTimeDiffCe(currTime, closeOrderTime, 2)
                    val diffMinute = TimeUtil.getTimeDiffCe(currTime, closeOrderTime, 3)
                    val diffSecond = TimeUtil.getTimeDiffCe(currTime, closeOrderTime, 4)
                    // Time passed since the response arrived is taken off the remaining time
                    val mills = TimeUtil.getTimeMills(diffHour, diffMinute, diffSecond) - (SystemClock.elapsedRealtime() - (mLoadTimes[item?.currTime] ?: SystemClock.elapsedRealtime()))
                    // Counts down the time left until the order closes
                    helper.countDownTime = object : CountDownTimer(mills, 1000) {
                        override fun onFinish() {
                            helper.setText(R.id.tv_order_good_time, "*剩00小时00分钟00秒")
                        }

                        // Called every 1000 ms with the time left, which getTimeInter formats for
                        // display.
                        override fun onTick(millisUntilFinished: Long) {
                            helper.setText(R.id.tv_order_good_time, "*剩" + TimeUtil.getTimeInter(millisUntilFinished,1))
                        }

                    }
                    helper.countDownTime?.start()
                    // Recorded so onPause can cancel this timer.
                    mBoundHolders.add(helper)

                    helper.getView<ImageView>(R.id.img_order_good_img).loadRoundImg(item?.goodsUrl, 4F)
                    helper.setText(R.id.tv_order_good_name, item?.title)


                }

            }

        }
    }


    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onSuccess(any: Any?) {
        refreshLayout.finishRefresh()
        refreshLayout.setNoMoreData(false)
        if (any is OrderListBeans) {
            isLastPage = any.data?.isLastPage ?: true
            val list = any.data?.list
            list?.let {
                // The first page replaces every row, so the older load times are no longer read.
                mLoadTimes.clear()
                // Every row of this page gets the same currentDate, so convert's lookup by
                // currTime finds this time. For example, a row bound 5000 ms later with 600000 ms
                // left before closing counts down from 595000 ms.
                mLoadTimes[any.currentDate] = SystemClock.elapsedRealtime()
                for (index in list.indices) {
                    list[index].currTime = any.currentDate
                }
                mAdapter.setNewData(list)
            }
            if (isLastPage) {
                refreshLayout.setNoMoreData(true)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding restarts the countdowns that onPause cancelled, even if the reload fails.
        mAdapter.notifyDataSetChanged()
        getLatestData()
    }

    // Posts without a callback, so the answer arrives through onSuccess or onFailed.
    fun getLatestData() {
        mCurrentPage = 1
        isLastPage = false
        // The page size is fixed at 10, sent as a string.
        mPresenter.add("pageNum", mCurrentPage).add("pageSize", "10").add("userNo", AppInfo.info.userNo).add("payStatus", "N").post(RetrofitHelper.center::orderlist)
    }

    override fun onPause() {
        super.onPause()
        mAdapter
        // Only holders started since the last pause are in the set, and clearing it lets the next
        // binds refill it.
        mBoundHolders.forEach { it.countDownTime?.cancel() }
        mBoundHolders.clear()
    }

    override fun initView() {
        super.initView()
        // Load-more is answered by the listener set in setListener.
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableRefresh(true)
        recyclerView_order_list_n.setHasFixedSize(true)
        recyclerView_order_list_n.layoutManager = LinearLayoutManager(activity)
        recyclerView_order_list_n.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(recyclerView_order_list_n.context, 2F), false))
        recyclerView_order_list_n.adapter = mAdapter
    }

    override fun setListener() {
        super.setListener()
        // The inflated view is shown when the adapter has no rows, and tapping it reloads page 1.
        activity?.getQuickLayoutInflater(R.layout.layout_empty_view)?.apply {
            this?.setOnClickListener {
                getLatestData()
            }
            mAdapter.emptyView = this
        }
        refreshLayout.setOnRefreshListener {
            getLatestData()
        }
        refreshLayout.setOnLoadMoreListener {
            // Sends the next page number; it becomes the current page once that page arrives.
            mPresenter.add("pageNum", mCurrentPage + 1).add("pageSize", "10").add("userNo", AppInfo.info.userNo).add("payStatus", "N").post(RetrofitHelper.center::orderlist) {
                if (it is OrderListBeans) {
                    // For example, with page 1 shown, the request asks for page 2, and
                    // mCurrentPage becomes 2 only here, after it arrives.
                    mCurrentPage++
                    val list = it.data?.list
                    isLastPage = it.data?.isLastPage ?: true
                    // A missing or empty page ends loading for good.
                    if (list == null || list.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        val data = mAdapter.data
                        // Each page gets its own key, so rows from earlier pages keep their own
                        // arrival times.
                        mLoadTimes[it.currentDate] = SystemClock.elapsedRealtime()
                        for (index in list.indices) {
                            list[index].currTime = it.currentDate
                        }
                        // Appends to the adapter's own list, then hands that same list back so
                        // every row is rebound.
                        data.addAll(list)
                        mAdapter.setNewData(data)
                        if (isLastPage) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // Opens OrderDetActivity for the tapped row, passing its commOrderNo under "order_no".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            val bundle = Bundle()
            bundle.putString("order_no",item.commOrderNo)
            val intent = Intent(activity,OrderDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    // Holder that carries the countdown of the row it is bound to, so convert and onPause can
    // reach it.
    class NOderHolder(view: View) : BaseViewHolder(view) {
        var countDownTime: CountDownTimer? = null
    }

    override fun getLayoutRes(): Int {
        return R.layout.store_n_order_list_frag
    }

    // Nothing loads here; the first request is made in onResume.
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }
}
