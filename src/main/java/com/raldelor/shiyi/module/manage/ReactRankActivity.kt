/*
 * Shows a paged list of users ranked by interaction count, narrowed by an interaction type and a
 * time range. The left filter panel and the right time panel toggle so that opening one closes the
 * other, and a choice in either reloads page 1 through startRequest. startRequest replaces mData,
 * while load-more appends the next page. Both requests take their parameters from the filter's
 * current index, where index 0 sends no type, and from the time view's current map, and ask
 * findInteractiveRanking for 20 rows per page. Tapping a row opens the customer detail screen with
 * that row's user data.
 */
package com.raldelor.shiyi.module.manage

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.bean.manager.report.FindInteractiveRankingBean
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.module.manage.widget.LeftFilterView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_react_rank.*

class ReactRankActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // 左侧筛选
    val mFilterListOri = listOf("LUCK_DRAW", "COMMODITY", "EXPE_CARD", "ARTICLE", "BUS_CARD", "CONSULTATION", "DOCTOR", "ACTIVITY", "PROJECT", "CASE", "GROUPPRODUCT")
    // Entry 0 is "全部" and the rest follow mFilterListOri in the same order, so filter index i > 0
    // maps to mFilterListOri[i - 1]; for example, index 2 sends "COMMODITY". Adding a type means
    // adding it to both lists at the same position.
    val mFilterList = listOf("全部", CommonVariable.marketingStatisticsTypeToDesc("LUCK_DRAW"), CommonVariable.marketingStatisticsTypeToDesc("COMMODITY"), CommonVariable.marketingStatisticsTypeToDesc("EXPE_CARD"), CommonVariable.marketingStatisticsTypeToDesc("ARTICLE"), CommonVariable.marketingStatisticsTypeToDesc("BUS_CARD")
    , CommonVariable.marketingStatisticsTypeToDesc("CONSULTATION"), CommonVariable.marketingStatisticsTypeToDesc("DOCTOR"), CommonVariable.marketingStatisticsTypeToDesc("ACTIVITY"), CommonVariable.marketingStatisticsTypeToDesc("PROJECT"), CommonVariable.marketingStatisticsTypeToDesc("CASE")
    , CommonVariable.marketingStatisticsTypeToDesc("GROUPPRODUCT"))

    // The page number last loaded. startRequest resets it to 1 and a successful load-more reply
    // increments it.
    private var mCurrentPage = 1
    // The adapter reads its rows from this list. The request callbacks change it in place and then
    // call notifyDataSetChanged.
    private val mData = mutableListOf<FindInteractiveRankingBean.Data.KList>()

    // Built on first access, which is in initView, over mData.
    private val mAdapter by lazy {
        object : BaseQuickAdapter<FindInteractiveRankingBean.Data.KList, BaseViewHolder>(R.layout.layout_marketing_statistics_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: FindInteractiveRankingBean.Data.KList?) {
                if (helper == null) return
                item!!
                // The item layout's state row and time field are not used in this list, so they
                // are hidden on every bind.
                helper.itemView.findViewById<RelativeLayout>(R.id.rl_state).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_ktime).visibility = View.GONE

                helper.itemView.findViewById<ImageView>(R.id.img_head).loadImg(item.headimgurl)
                helper.itemView.findViewById<TextView>(R.id.tv_show_name).setText(item.nickname)
                // A null userNode is treated as "0". A non-numeric value would make toInt throw
                // NumberFormatException.
                helper.itemView.findViewById<TextView>(R.id.tv_du).text = CommonVariable.getUserNodeDuStr((item.userNode ?: "0").toInt())


                // With a count of 5 the text is "互动 5 次".
                val text = String.format("%s %s 次", "互动", item.count)
                // 次数部分高亮
                val s = SpannableString(text)
                // The span starts just after "互动" and its following space (index 3) and runs to
                // the end. In "互动 5 次" (length 6) it covers indices 3 to 6, so "5 次" is coloured.
                s.setSpan(ForegroundColorSpan(Color.parseColor("#65AAFB")), "互动".length + 1, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<TextView>(R.id.tv_show_content).text = s
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_react_rank

    override fun initData(savedInstanceState: Bundle?) {
        initTopView()
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initView() {
        super.initView()
        common_RecyclerView.setHasFixedSize(true)
        common_RecyclerView.layoutManager = LinearLayoutManager(this)
        common_RecyclerView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this, 1f)))
        common_RecyclerView.adapter = mAdapter
    }


    private fun initTopView() {
        select_time_view.setVisible(false)
        tv_time.setOnClickListener { onRightSelectView() }
        select_time_view.setOnClickListener { onRightSelectView() }
        // The option is preselected before the label below reads currnetStr, so the label shows
        // that option's text. Swapping the two lines would show the view's earlier text.
        select_time_view.onSelectTime(3)
        tv_time.text = "时间：${select_time_view.currnetStr}"
        select_time_view.setSelectListener(object : ContactsTimeSelectView.SelectTimeListener {
            override fun selectTime(param: Map<String, String>) {
                // The panel is open when a time is picked, so this toggle closes it before page 1
                // is reloaded with the new range.
                onRightSelectView()
                startRequest()
                //更新时间文字
                tv_time.text = "时间:${select_time_view.currnetStr}"
            }

            // The time view gets this activity from here. A custom range result then comes back
            // through onActivityResult below.
            override fun getActivity(): Activity {
                return this@ReactRankActivity
            }
        })

        select_filter_view.setVisible(false)
        tv_filter_type.setOnClickListener { onLeftSelectView() }
        select_filter_view.setOnClickListener { onLeftSelectView() }
        select_filter_view.initItemString(mFilterList)
        tv_filter_type.text = "筛选:${mFilterList[0]}"
        select_filter_view.setSelectListener(object : LeftFilterView.SelectTimeListener {
            override fun select(idx: Int) {
                // The toggle closes the open filter panel. startRequest then reads
                // select_filter_view.mCurrentIndex, so the new choice is already in effect.
                onLeftSelectView()
                startRequest()
                tv_filter_type.text = "筛选:${mFilterList[idx]}"
            }

            override fun getActivity(): Activity {
                return this@ReactRankActivity
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only when both the time view's request code and the range screen's result code
        // match. Any other result, including the one from the detail screen, is ignored.
        if (requestCode == ContactsTimeSelectView.requestCode && resultCode == SelectTimeRangeActivity.intent_resultCode) {
            val intStartTime = data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)
            val strEndTime = data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)
            // Both extras are asserted non-null, so a result without them throws here.
            select_time_view.setSelectTimes(intStartTime!!, strEndTime!!)
        }
    }

    // Closes the time panel first and then toggles the filter panel, so the two panels are never
    // shown together.
    fun onLeftSelectView() {
        if (select_time_view.visibility != View.GONE) {
            select_time_view.setVisible(false)
        }
        if (select_filter_view.visibility == View.GONE) {
            select_filter_view.setVisible(true)
        } else {
            select_filter_view.setVisible(false)
        }
    }

    // Mirror of onLeftSelectView with the roles of the panels swapped.
    fun onRightSelectView() {
        if (select_filter_view.visibility != View.GONE) {
            select_filter_view.setVisible(false)
        }
        if (select_time_view.visibility == View.GONE) {
            select_time_view.setVisible(true)
        } else {
            select_time_view.setVisible(false)
        }
    }


    override fun setListener() {
        super.setListener()

        // The row is read from mData at the clicked position. Its fields are copied into both
        // beans, with userNode parsed the same way as in convert.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = mData[position]

            val oneConnectionsBean = ClientListBean.OneConnectionsBean()
            oneConnectionsBean.userNo = bean.userNo
            oneConnectionsBean.userNode = (bean.userNode ?: "0").toInt()
            oneConnectionsBean.headimgurl = bean.headimgurl

            val b = UserBean()
            b.nickName = bean.nickname
            b.userNo = bean.userNo
            b.userNode = (bean.userNode ?: "0").toInt()
            b.headimgurl = bean.headimgurl

            val bd = Bundle()
            bd.putString("userNo", bean.userNo)
            bd.putInt("subCount", oneConnectionsBean.subConnectionsCount)
            bd.putSerializable("userBean", b)

            val it = Intent(this, CustomerDetActivity::class.java)
            it.putExtras(bd)

            // Request code 0 is not handled in onActivityResult, so nothing is refreshed when the
            // detail screen returns.
            startActivityForResult(it, 0)
        }

        selldata_refresh.setOnRefreshListener { startRequest() }
        selldata_refresh.setOnLoadMoreListener {
            // The page after the last one loaded is asked for, so the first load-more asks for
            // page 2 after a refresh; mCurrentPage is advanced only when that page arrives.
            if (select_filter_view.mCurrentIndex != 0) {
                // Uses the same index-to-type mapping as startRequest. Index 0 adds no type.
                mPresenter
                        .add("type", mFilterListOri[select_filter_view.mCurrentIndex - 1])
            }
            val mutableMap = select_time_view.currentSelectMap
            mPresenter
                    .add("startTime", mutableMap["startDate"] as String)
                    .add("endTime", mutableMap["endDate"] as String)
                    .add("pageNum", (mCurrentPage + 1).toString())
                    .add("pageSize", "20")
                    .get(
                            RetrofitHelper.center::findInteractiveRanking, {
                        if (it is FindInteractiveRankingBean) {
                            // The page advances even when the returned list is empty, as long as
                            // the reply is a FindInteractiveRankingBean.
                            mCurrentPage++
                            if (it.data?.list?.isNotEmpty() == true) {
                                mData.addAll(it.data!!.list!!)
                            }
                            if (it.data?.isLastPage == true) {
                                // Marks the end so the layout stops offering further load-more
                                // until startRequest clears the flag.
                                selldata_refresh.finishLoadMoreWithNoMoreData()
                            } else {
                                selldata_refresh.finishLoadMore()
                            }
                        }
                        // Runs whatever the reply type, so the list redraws even when nothing was
                        // appended.
                        mAdapter.notifyDataSetChanged()
                    }
                    )
        }
    }

    override fun startRequest() {
        super.startRequest()
        // Clears a no-more-data state left by an earlier last page, so load-more works again after
        // the filter or time changes.
        selldata_refresh.setNoMoreData(false)//恢复没有更多数据的原始状态
        mCurrentPage = 1

        if (select_filter_view.mCurrentIndex != 0) {
            //0.全部
            mPresenter
                    .add("type", mFilterListOri[select_filter_view.mCurrentIndex - 1])
        }
        val mutableMap = select_time_view.currentSelectMap
        mPresenter
                .add("startTime", mutableMap["startDate"] as String)
                .add("endTime", mutableMap["endDate"] as String)
                .add("pageNum", "1")
                .add("pageSize", "20")
                .get(
                        RetrofitHelper.center::findInteractiveRanking, {
                    // The refresh spinner stops first, before the reply is checked, so it ends
                    // even for a reply of another type.
                    selldata_refresh.finishRefresh()
                    if (!mData.isEmpty()) {
                        // Old rows stay visible until the reply arrives and are cleared then,
                        // whatever the reply type.
                        mData.clear()
                    }
                    if (it is FindInteractiveRankingBean) {
                        if (it.data?.isLastPage == true) {
                            selldata_refresh.setNoMoreData(true)
                        }
                        if (it.data?.list != null && it.data?.list?.isNotEmpty() == true) {
                            mData.addAll(it.data!!.list!!)
                        }
                        // Load-more stays on only when isLastPage is exactly false. A null
                        // isLastPage turns it off, just as true does.
                        selldata_refresh.setEnableLoadMore(it.data?.isLastPage == false)
                    }
                    mAdapter.notifyDataSetChanged()
                    // The empty-state view follows the row count, so it also shows when the reply
                    // was not a FindInteractiveRankingBean.
                    view_nodata.setVisible(mData.isEmpty())
                }
                )

    }

    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        selldata_refresh.finishRefresh()
        selldata_refresh.finishLoadMore()
    }

    // Left empty; the replies are handled by the callbacks given to each get call.
    override fun onSuccess(any: Any?) {}
}
