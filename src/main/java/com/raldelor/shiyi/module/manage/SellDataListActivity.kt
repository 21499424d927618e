/*
 * Shows a paged list of sales records for the time range picked in a collapsible selector, each
 * row giving a name, an avatar, an order count and a sales sum. The selector's current range
 * drives both requests: startRequest reloads page 1 and replaces mData, while load-more asks for
 * the next page and appends to it. Both requests read startDate and endDate from the selector's
 * currentSelectMap, and the adapter draws its rows from mData. mCurrentPage is shared state that
 * links the two. Picking a time, a pull-to-refresh or a custom range returned through
 * onActivityResult all lead back to the selector and a reload.
 */
package com.raldelor.shiyi.module.manage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.report.FindSalesRecordBean
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration

class SellDataListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(){

    /**
     * Read by load-more to build the next pageNum; only startRequest resets it and only a
     * load-more reply advances it.
     */
    var mCurrentPage = 1

    /**
     * The adapter is built over this list, so rows change only by mutating it and then calling
     * notifyDataSetChanged.
     */
    private val mData = arrayListOf<FindSalesRecordBean.Data.KList>()

    private val mAdapter by lazy {
        return@lazy object : BaseQuickAdapter<FindSalesRecordBean.Data.KList, BaseViewHolder>(R.layout
                .layout_selldata_list, mData) {
            override fun convert(helper: BaseViewHolder?, item: FindSalesRecordBean.Data.KList?) {
                helper?.let {
                    it.setText(R.id.tv_show_name, item?.name)
                    it.getView<ImageView>(R.id.img_head).loadImg(item?.headimgurl, R.mipmap.img_share_top)
                    val str = "成交单数:"
                    // The span starts at str.length + 1 to skip the label and the single space the
                    // format adds, so only the value is coloured: with orders 12 the text is
                    // "成交单数: 12", 8 chars, and the span covers 6..8. A null item or orders is
                    // formatted as "null" and coloured the same way.
                    var spanStr = SpannableString(String.format("%s %s", str, item?.orders))
                    spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#65AAFB"))
                            , str.length + 1, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.setText(R.id.tv_state, spanStr)

                    val ktime = "销售金额:"
                    // Same layout for the sales sum, with the span starting after ktime and its
                    // space.
                    spanStr = SpannableString(String.format("%s %s", ktime, item?.salesSum))
                    spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#65AAFB"))
                            , ktime.length + 1, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.setText(R.id.tv_ktime, spanStr)
                }
            }
        }
    }

    /**
     * Only the selector is set up here; this method starts no list request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initTopTimeView()
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.common_RecyclerView).run{
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SellDataListActivity)
            // Rows are separated by 1dp converted to pixels for this screen.
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@SellDataListActivity, 1f)))
            adapter = mAdapter
        }
    }

    private fun initTopTimeView(){
        // The selector starts hidden; taps on the header row or on the selector itself toggle it
        // through onClickTopView.
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
        findViewById<RelativeLayout>(R.id.rl_top_view).setOnClickListener { onClickTopView() }
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setOnClickListener { onClickTopView() }
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).onSelectTime(3)
        // The label is read from currnetStr after onSelectTime(3) has run, so it shows that
        // selection.
        findViewById<TextView>(R.id.tv_select_time).text = "时间：${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectListener(object : ContactsTimeSelectView.SelectTimeListener{
            @SuppressLint("SetTextI18n")
            override fun selectTime(param: Map<String, String>) {
                // The param map is not used; startRequest reads the range from currentSelectMap
                // instead.
                onClickTopView()
                startRequest()
                findViewById<TextView>(R.id.tv_select_time).text = "时间：${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
            }

            override fun getActivity(): Activity = this@SellDataListActivity
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for the selector's request code that carry SelectTimeRangeActivity's result
        // code are handled; anything else is ignored.
        if(requestCode == ContactsTimeSelectView.requestCode){
            if(resultCode == SelectTimeRangeActivity.intent_resultCode){
                val startTime = data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)
                val endTime = data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)

                // Both extras must be present, since the !! operators throw on a missing start or
                // end time.
                findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectTimes(startTime!!, endTime!!)
            }
        }
    }

    private fun onClickTopView(){
        val view = findViewById<ContactsTimeSelectView>(R.id.select_time_view)
        // Any visibility other than GONE, INVISIBLE included, counts as shown and is hidden by the
        // next tap.
        if(view.visibility == View.GONE){
            view.setVisible(true)
        }else{
            view.setVisible(false)
        }
    }

    override fun setListener() {
        super.setListener()

        mAdapter.setOnItemClickListener { _, _, i ->
            val data = mData[i]
            val bundle = Bundle()
        }
        // A pull-to-refresh discards loaded pages and starts again from page 1.
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setOnRefreshListener {
            startRequest()
        }

        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page after the last one loaded is asked for; it becomes the current page
                // once it arrives. startRequest sets it back to 1.
                val map = findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap
                // Both keys must exist in the selector's map, because !! throws otherwise. With
                // mCurrentPage at 1 this asks for pageNum 2, using the same pageSize of 20 as
                // startRequest.
                val param = mPresenter.add("startTime", map["startDate"]!!)
                        .add("endTime", map["endDate"]!!)
                        .add("pageNum", (mCurrentPage + 1).toString())
                        .add("pageSize", "20")

                param.get(RetrofitHelper.center::findSalesRecord, {
                    if(it is FindSalesRecordBean){
                        // The counter advances on any FindSalesRecordBean reply, even one whose
                        // list is empty.
                        mCurrentPage++
                        findViewById<RecyclerView>(R.id.common_RecyclerView).postDelayed({
                            if(it.data?.list?.isNotEmpty() == true){
                                mData.addAll(it.data?.list!!)
                            }
                            // Only an explicit true stops further load-more; false or null just
                            // ends this load.
                            if(it.data?.isLastPage == true){
                                findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMoreWithNoMoreData()
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMore()
                            }
                            mAdapter.notifyDataSetChanged()
                        }, 0)
                    }
                })
            }
        })
    }

    override fun startRequest() {
        super.startRequest()

        // This clears a no-more-data state left by an earlier last page, so load-more works again
        // for the new range.
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setNoMoreData(false)

        // The reset happens before the reply, so the next load-more asks for page 2 even if this
        // request fails.
        mCurrentPage = 1
        val map = findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap
        val param = mPresenter.add("startTime", map["startDate"]!!)
                .add("endTime", map["endDate"]!!)
                .add("pageNum", "1")
                .add("pageSize", "20")

        param.get(RetrofitHelper.center::findSalesRecord, {
            // The refresh indicator stops first, whatever type the reply has.
            findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishRefresh()
            if(mData.isNotEmpty()){
                // The list is cleared even when the reply is not a FindSalesRecordBean, so such a
                // reply leaves the list empty.
                mData.clear()
            }
            if(it is FindSalesRecordBean){
                if(it.data?.list?.isNotEmpty() == true){
                    mData.addAll(it.data?.list!!)
                }
                // A null isLastPage counts as more pages being available.
                findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setNoMoreData(it.data?.isLastPage?:false)
            }
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_selldata_list
    }

    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMore()
    }

    /**
     * Replies are handled by the callbacks given to param.get, so nothing is done here.
     */
    override fun onSuccess(any: Any?) {}
}
