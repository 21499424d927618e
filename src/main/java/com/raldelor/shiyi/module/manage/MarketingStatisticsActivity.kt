/*
 * Shows a paged list of marketing interaction records, filtered by interaction type and time
 * range, under a header whose counts and labels depend on the chosen type. A time panel and a
 * type-filter panel start hidden, and each toggle closes the other, so at most one is open at a
 * time. Choosing in either panel closes it, calls startRequest and updates that panel's label.
 * startRequest fetches page 1, replaces mData, stores the reply in myData for updateTopView and
 * sets whether more pages exist, while load-more fetches mCurrentPage + 1 and appends. The
 * filter's mCurrentIndex is read by both requests and the header: 0 means all types, and any other
 * index i selects mFilterListOri[i - 1].
 */
package com.raldelor.shiyi.module.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.bean.manager.report.FindMarketingBriefingBean
import com.raldelor.shiyi.bean.manager.report.FindMarketingStatisticDetailBean
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.module.manage.widget.LeftFilterView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration

/**
 * 营销统计
 * */
class MarketingStatisticsActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Reply from the last page-1 request. Only startRequest sets it, so the header counts come
     * from page 1 and do not change on load-more. updateTopView reads it with !!, so it must be
     * assigned before that call.
     */
    var myData: FindMarketingStatisticDetailBean? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_marketing_tatistics
    }

    /**
     * Type codes sent as the "type" request parameter. Their order must match mFilterList shifted
     * by one. For example, filter index 3 maps to mFilterListOri[2], which is "EXPE_CARD", and
     * updateTopView switches on these exact strings.
     */
    private val mFilterListOri: List<String> = listOf(
        "LUCK_DRAW",// 抽奖
        "COMMODITY", // 购买商品
        "EXPE_CARD",// 	领取体验卡
        "ARTICLE", //	浏览文章
        "BUS_CARD",// 	浏览名片
        "CONSULTATION", //发起咨询
        "DOCTOR", //预约医生
        "ACTIVITY", //预约活动
        "PROJECT", //预约项目
        "CASE", //	浏览案例
        "GROUPPRODUCT"// 	购买团购商品
    )

    /**
     * Labels shown in the filter panel and in tv_filter_type. Index 0 is the all-types entry,
     * which adds no "type" parameter. Entries 1 to 11 are built from mFilterListOri in the same
     * order, so inserting a type means editing both lists at the same position.
     */
    val mFilterList: List<String> = listOf(
        "全部",
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[0]),// 抽奖
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[1]), // 购买商品
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[2]),// 	领取体验卡
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[3]), //	浏览文章
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[4]),// 	浏览名片
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[5]), //发起咨询
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[6]), //预约医生
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[7]), //预约活动
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[8]), //预约项目
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[9]), //	浏览案例
        CommonVariable.marketingStatisticsTypeToDesc(mFilterListOri[10])  // 	购买团购商品

    )

    /**
     * Page last loaded. startRequest resets it to 1, and a load-more raises it once its page has
     * arrived.
     */
    private var mCurrentPage = 1
    /**
     * Rows shown by mAdapter. The list is passed to the adapter's constructor and then changed in
     * place (addAll or clear), not replaced, before each notifyDataSetChanged. The item click
     * handler indexes it by adapter position.
     */
    internal val mData: MutableList<FindMarketingBriefingBean.Data.MarketingStatistics> =
        ArrayList()
    /**
     * Lazy, so the adapter is built on first use, in initView or setListener, whichever comes
     * first.
     */
    internal val mAdapter: BaseQuickAdapter<FindMarketingBriefingBean.Data.MarketingStatistics, BaseViewHolder>
            by lazy {
                object : BaseQuickAdapter<FindMarketingBriefingBean.Data.MarketingStatistics, BaseViewHolder>(
                    R.layout.layout_marketing_statistics_item, mData
                ) {
                    override fun convert(
                        helper: BaseViewHolder?,
                        item: FindMarketingBriefingBean.Data.MarketingStatistics?
                    ) {
                        helper?.run {
                            item!!
                            // The status row shows only when textResp and its status are both
                            // non-null. Otherwise it is set to GONE explicitly, so a recycled row
                            // does not keep the previous item's status.
                            if (item.textResp != null && item.textResp!!.status != null) {
                                itemView.findViewById<RelativeLayout>(R.id.rl_state).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.tv_state).text = item.textResp!!.status
                            } else {
                                itemView.findViewById<RelativeLayout>(R.id.rl_state).visibility = View.GONE
                            }
                            itemView.findViewById<TextView>(R.id.tv_show_name).text = item.nickname
                            itemView.findViewById<TextView>(R.id.tv_show_content).text =
                                item.text
                            itemView.findViewById<ImageView>(R.id.img_head).loadImg(item.headimgurl)
                            // createTime is parsed by TimeUtil.parseDateTime, and that result is
                            // passed to friendlyTime to get the displayed time text.
                            val ktime =
                                TimeUtil.friendlyTime(TimeUtil.parseDateTime(item.createTime))

                            itemView.findViewById<TextView>(R.id.tv_ktime).text = ktime
                            // Both the item and its userNode must be non-null here, because the !!
                            // operators throw otherwise. userNode is converted to Int before it is
                            // passed to getUserNodeDuStr.
                            itemView.findViewById<TextView>(R.id.tv_du).text = CommonVariable.getUserNodeDuStr(item.userNode!!.toInt())
                        }
                    }
                }
            }
    /**
     * Only wires up the header panels. The list itself is filled by startRequest, which the panel
     * listeners and pull-to-refresh call.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initTopView()
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        // Vertical list with a 1dp gap between rows, computed from dp to px for the current screen
        // density.
        findViewById<RecyclerView>(R.id.common_RecyclerView).run {
            val mContext = this@MarketingStatisticsActivity
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(mContext, 1.0f)))
            adapter = mAdapter
        }
    }

    /***
     * 初始化头部
     */
    private fun initTopView() {

        // The time panel starts hidden. Tapping tv_time or the open panel itself runs
        // onRightSelectView, which toggles it.
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            onRightSelectView()
        }
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setOnClickListener {
            onRightSelectView()
        }
        // Preselects time option 3 so that currnetStr and currentSelectMap hold a value before the
        // label is written and before any request reads startDate and endDate.
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).onSelectTime(3)
        findViewById<TextView>(R.id.tv_time).run {
            text = "时间：${this@MarketingStatisticsActivity.findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
        }
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectListener(object :
            ContactsTimeSelectView.SelectTimeListener {
            // The order is: close the panel (it is open while the user picks), reload from page 1
            // with the new range, then show the new range in the label.
            override fun selectTime(param: Map<String, String>) {
                onRightSelectView()
                startRequest()
                findViewById<TextView>(R.id.tv_time).text =
                    "时间:${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
            }

            override fun getActivity(): Activity {
                return this@MarketingStatisticsActivity
            }
        })
        findViewById<LeftFilterView>(R.id.select_filter_view).setVisible(false)
        findViewById<TextView>(R.id.tv_filter_type).setOnClickListener {
            onLeftSelectView()
        }
        findViewById<LeftFilterView>(R.id.select_filter_view).setOnClickListener {
            onLeftSelectView()
        }
        // The panel receives mFilterList, so its mCurrentIndex lines up with mFilterList and,
        // offset by one, with mFilterListOri.
        findViewById<LeftFilterView>(R.id.select_filter_view).initItemString(mFilterList)
        findViewById<TextView>(R.id.tv_filter_type).run {
            text = "筛选:${mFilterList[0]}"
        }
        findViewById<LeftFilterView>(R.id.select_filter_view).setSelectListener(object :
            LeftFilterView.SelectTimeListener {
            // idx indexes mFilterList directly for the label, while startRequest reads the same
            // choice back through the panel's mCurrentIndex.
            override fun select(idx: Int) {
                onLeftSelectView()
                startRequest()
                findViewById<TextView>(R.id.tv_filter_type).text =
                    "筛选:${mFilterList[idx]}"
            }

            override fun getActivity(): Activity {
                return this@MarketingStatisticsActivity
            }
        })
    }

    /**
     * Takes the custom range returned by SelectTimeRangeActivity, matched by
     * ContactsTimeSelectView's request code and that activity's result code. Both extras must be
     * present, because the !! operators throw when either is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ContactsTimeSelectView.requestCode &&
            resultCode == SelectTimeRangeActivity.intent_resultCode
        ) {
            val star = data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)
            val end = data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)

            findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectTimes(
                star!!,
                end!!
            )

        }
    }

    /**
     * Opens or closes the filter panel and always closes the time panel first, so the two are
     * never open together. onRightSelectView is the mirror image for the time panel.
     */
    fun onLeftSelectView() {
        if (findViewById<ContactsTimeSelectView>(R.id.select_time_view).visibility != View.GONE) {
            findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
        }
        if (findViewById<LeftFilterView>(R.id.select_filter_view).visibility == View.GONE) {
            findViewById<LeftFilterView>(R.id.select_filter_view).setVisible(true)
        } else {
            findViewById<LeftFilterView>(R.id.select_filter_view).setVisible(false)
        }
    }

    fun onRightSelectView() {
        if (findViewById<LeftFilterView>(R.id.select_filter_view).visibility != View.GONE) {
            findViewById<LeftFilterView>(R.id.select_filter_view).setVisible(false)
        }
        if (findViewById<ContactsTimeSelectView>(R.id.select_time_view).visibility == View.GONE) {
            findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(true)
        } else {
            findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
        }
    }

    /**
     * Registers the rank-screen entry, the row click, pull-to-refresh (which restarts at page 1)
     * and load-more (which appends the next page).
     */
    override fun setListener() {
        super.setListener()
        findViewById<RelativeLayout>(R.id.ly_react_rank).setOnClickListener {
            startActivity(Intent(this@MarketingStatisticsActivity, ReactRankActivity::class.java))
        }

        // Builds the extras CustomerDetActivity receives from the tapped row: userNo, a UserBean
        // with name, number and avatar, and a subCount. subCount is read from a newly constructed
        // OneConnectionsBean, not from the row.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mData[position]
            val oneConnectionsBean = ClientListBean.OneConnectionsBean()
            val userBean = UserBean()
            userBean.nickName = item?.nickname
            userBean.userNo = item?.userNo
            userBean.headimgurl = item?.headimgurl
            val bundle = Bundle()
            bundle.putString("userNo", item?.userNo)
            bundle.putInt("subCount", oneConnectionsBean.subConnectionsCount)
            bundle.putSerializable("userBean", userBean)
            val intent = Intent(this@MarketingStatisticsActivity, CustomerDetActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)

        }

        findViewById<SmartRefreshLayout>(R.id.selldata_refresh)
            .setOnRefreshListener {
                startRequest()
            }
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setOnLoadMoreListener {
            // Asks for the page after the last one loaded, so the first load-more asks for page 2.
            if (findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex != 0) {
                // Same type rule as startRequest: no "type" when "全部" (index 0) is selected,
                // otherwise the code at mCurrentIndex - 1.
                mPresenter.add(
                    "type",
                    mFilterListOri[findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex - 1]
                )
            }
            val currentSelectMap =
                findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap

            // Both startDate and endDate must be present in currentSelectMap, because the casts to
            // String throw on null. The page requested is one past the last loaded. For example,
            // with mCurrentPage = 1 this sends page "2", and a successful reply moves mCurrentPage
            // to 2.
            mPresenter.add("startTime1", currentSelectMap["startDate"] as String)
                .add("endTime1", currentSelectMap["endDate"] as String)
                .add("page", (mCurrentPage + 1).toString())
                .add("limit", "20")
                .get(
                    RetrofitHelper.center::findMarketingStatisticDetail
                ) {
                    // mCurrentPage only advances when the reply is the detail bean. Any other
                    // reply leaves it unchanged, so the next load-more asks for the same page
                    // again.
                    if (it is FindMarketingStatisticDetailBean) {
                        mCurrentPage++
                        if (it.data?.pageInfo?.list != null && it.data?.pageInfo?.list?.isNotEmpty()!!) {
                            mData.addAll(it.data!!.pageInfo?.list!!)
                        }
                        // A last page ends load-more with no more data, which blocks further
                        // load-more until startRequest calls setNoMoreData(false). Any other page
                        // only stops the spinner.
                        if (it.data?.pageInfo?.isLastPage == true) {
                            findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMoreWithNoMoreData()
                        } else findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMore()
                    }
                    // Runs even when the reply added nothing, so the list always redraws from
                    // mData.
                    mAdapter.notifyDataSetChanged()
                }
        }
    }

    /**
     * Reloads from page 1 with the current filter and time range, replacing the list and header.
     * It is called on pull-to-refresh and after each panel selection.
     */
    override fun startRequest() {
        super.startRequest()
        mCurrentPage = 1
        // Re-enables load-more in case a previous last page disabled it.
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setNoMoreData(false)
        if (findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex != 0) {
            mPresenter.add(
                "type",
                mFilterListOri[findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex - 1]
            )
        }

        val currentSelectMap =
            findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap

        mPresenter.add("startTime1", currentSelectMap["startDate"] as String)
            .add("endTime1", currentSelectMap["endDate"] as String)
            .add("page", "1")
            .add("limit", "20")
            .get(
                RetrofitHelper.center::findMarketingStatisticDetail
            ) {
                // Ends the refresh spinner whatever the reply type is.
                findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishRefresh()

                // Old rows are dropped before the reply is checked. A reply that is not the detail
                // bean therefore leaves an empty list and shows view_nodata.
                if (mData.isNotEmpty()) {
                    mData.clear()
                }
                if (it is FindMarketingStatisticDetailBean) {
                    // myData is assigned before updateTopView, because that method reads it.
                    this@MarketingStatisticsActivity.myData = it
                    updateTopView()
                    if (it.data?.pageInfo?.list != null && it.data?.pageInfo?.list?.isNotEmpty()!!)
                        mData.addAll(it.data!!.pageInfo?.list!!)
                    // When isLastPage is null the Elvis operator falls back to false, which keeps
                    // load-more enabled.
                    findViewById<SmartRefreshLayout>(R.id.selldata_refresh).setNoMoreData(
                        it.data?.pageInfo?.isLastPage ?: false
                    )
                }
                mAdapter.notifyDataSetChanged()
                // The empty-state view is shown exactly when no rows remain after this reply.
                findViewById<RelativeLayout>(R.id.view_nodata).setVisible(mData.isEmpty())
            }
    }

    /**
     * 更新头部
     */
    private fun updateTopView() {
        // Both header blocks are made INVISIBLE first, and the matching branch then shows one.
        // rl_view1 holds a single count and ll_view2 holds a left/right pair. Every one of the 11
        // codes in mFilterListOri has a branch below, so each selection shows exactly one block.
        findViewById<RelativeLayout>(R.id.rl_view1).visibility =
            View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_view2).visibility =
            View.INVISIBLE
        // EXPE_CARD：领取总数 / 核销总数；LUCK_DRAW：抽奖总次数 / 兑奖总人数
        when (findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex) {
            // Index 0 ("全部") shows countTotal as the total number of interactions.
            0 -> {
                findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                findViewById<TextView>(R.id.tv_tips_view1).text = "互动总次数"
                findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
            }
            else -> {
                // Translates the panel index back to a type code. For example, index 1 gives
                // mFilterListOri[0], which is "LUCK_DRAW".
                when (mFilterListOri[findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex - 1]) {
                    "EXPE_CARD" -> {
                        // EXPE_CARD uses the paired block: countTotal goes on the left and
                        // cancelExperienceCardNum on the right.
                        findViewById<LinearLayout>(R.id.ll_view2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_left_view2).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_left_view2).text = "领取总数"
                        findViewById<TextView>(R.id.tv_count_tips_left_view2).text = "人"

                        findViewById<TextView>(R.id.tv_count_right_view2).text =
                            myData!!.data?.cancelExperienceCardNum.toString()
                        findViewById<TextView>(R.id.tv_tips_right_view2).text = "核销总数"
                        findViewById<TextView>(R.id.tv_count_tips_right_view2).text = "次"
                    }
                    "ACTIVITY" -> {
                        // ACTIVITY, and every type below except LUCK_DRAW, reuses the single block
                        // with countTotal. Only the caption and unit differ between them.
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "预约活动总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                    "LUCK_DRAW" -> {
                        // LUCK_DRAW uses the paired block: countTotal goes on the left and
                        // cashPriceNum on the right.
                        findViewById<LinearLayout>(R.id.ll_view2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_left_view2).text =
                            myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_left_view2).text = "抽奖总次数"
                        findViewById<TextView>(R.id.tv_count_tips_left_view2).text = "次"

                        findViewById<TextView>(R.id.tv_count_right_view2).text =
                            myData!!.data?.cashPriceNum.toString()
                        findViewById<TextView>(R.id.tv_tips_right_view2).text = "兑奖总人数"
                        findViewById<TextView>(R.id.tv_count_tips_right_view2).text = "人"
                    }
                    "BUS_CARD" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "浏览总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                    "ARTICLE" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "浏览总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "篇"
                    }
                    "GROUPPRODUCT" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "购买团购总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"

                    }
                    "CASE" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "浏览案例总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                    "PROJECT" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "预约项目总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                    "CONSULTATION" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "发起咨询总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                    "COMMODITY" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "购买商品总数"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "件"
                    }
                    "DOCTOR" -> {
                        findViewById<RelativeLayout>(R.id.rl_view1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_count_view1).text = myData!!.data?.countTotal.toString()
                        findViewById<TextView>(R.id.tv_tips_view1).text = "预约医生总量"
                        findViewById<TextView>(R.id.tv_count_tips_view1).text = "次"
                    }
                }
            }
        }
    }


    /**
     * A failed reply (a "fail" bean, an HTTP or network error) reaches no callback passed to get,
     * so the refresh or load-more it answered ends here; the page stays at the last one loaded.
     */
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        // Both spinners are finished because this method does not know whether the failed call was
        // a refresh or a load-more.
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.selldata_refresh).finishLoadMore()
    }

    /**
     * Successful replies are handled in the callbacks passed to get in startRequest and in
     * load-more, so this method does nothing.
     */
    override fun onSuccess(any: Any?) {

    }

}
