/*
 * Shows article-sharing statistics for the category chosen in a left filter panel and the date
 * range chosen in a time panel. It posts a query through QuickPresenter and rebuilds a multi-type
 * list from the returned QueryMarketDetailBean. initData sets up the top bar, sends the first
 * request and then attaches the adapter. onSuccess fills mData with one header row plus one row
 * per chuanbDetails entry, stores the bean in mPData and notifies the adapter. convert reads
 * mPData through each row's pos, so both must be updated before the notify.
 */
package com.raldelor.shiyi.module.manage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.report.QueryMarketDetailBean
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.module.manage.widget.LeftFilterView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_news_chuanb.*

/**
 * 文章传播
 */
class NewsChuanBActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    // Order matters: each index is mapped to a request type in requestData and to the
    // tv_filter_type label, and index 0 is the default label.
    val mFilterList = listOf("文章传播", "颜值分析", "颜值PK", "匿名点评", "关系匹配", "个人星盘", "今日运势")
    // The adapter is built from this list reference, so onSuccess clears and refills it in place
    // rather than assigning a new list.
    var mData: MutableList<MuliItemData> = ArrayList()
    // Latest response; list rows hold only an index into its chuanbDetails.
    var mPData: QueryMarketDetailBean? = null

    private val mAdapter by lazy {
        object : BaseMultiItemQuickAdapter<MuliItemData, BaseViewHolder>(mData) {
            init {
                // View type ids must match the MuliItemData.type values set in onSuccess: 4 and 3
                // for filter index 0, otherwise 1 and 2.
                addItemType(1, R.layout.item_my_staff_chuanb_top)
                addItemType(2, R.layout.item_news_chuanb_item)
                addItemType(3, R.layout.share_article_information_item)
                addItemType(4, R.layout.manage_news_chuanbo_statistics_layout)
            }

            override fun convert(helper: BaseViewHolder?, item: MuliItemData?) {
                when (helper?.itemViewType) {
                    1 -> {
                        // While mPData is null, these cells show the text "null", because toString
                        // on a null receiver returns it.
                        helper.setText(R.id.tv_label1, mPData?.browseTotal.toString())
                        helper.setText(R.id.tv_label2, mPData?.newTotalContacts.toString())
                    }
                    2 -> {
                        // pos is this row's index into chuanbDetails as assigned in onSuccess; the
                        // !! throws if mPData or the list is null.
                        val detail = mPData?.chuanbDetails?.get(item!!.pos)!!
                        helper.setText(R.id.tv_share_time, "分享时间: ${detail.date}")
                        helper.setText(R.id.tv_display_count, "浏览次数 ${detail.browseTotal}")
                        helper.setText(R.id.tv_renmai_news, "人脉新增 ${detail.newTotalContacts}")
                    }
                    3 -> {
                        val detail = mPData?.chuanbDetails?.get(item!!.pos)!!
                        helper.setText(R.id.tv_share_update_time, "最新分享：${detail.date}")
                        helper.setText(R.id.tv_share_article_title, detail.articleName ?: "")
                        helper.setText(R.id.tv_share_content, detail.articleAbstract ?: "")
                        helper.setText(R.id.tv_share_count, "我分享了：${detail.shareCount}次")
                        helper.setText(R.id.tv_browse, "浏览 ${detail.browseTotal}")
                        helper.setText(R.id.tv_contacts, "人脉 ${detail.newTotalContacts}")
                        helper.setText(R.id.tv_consultation, "咨询 ${detail.consultationCount}")
                        // The range map is read at click time, so the detail screen gets the
                        // currently selected dates, not the ones in force when the row was bound.
                        helper.itemView.setOnClickListener {
                            val map = select_time_view.currentSelectMap
                            val bundle = Bundle()
                            bundle.putString("shareNo", detail.lastShareNo)
                            bundle.putInt("type", 0)
                            bundle.putString("startTime", map.get("startDate"))
                            bundle.putString("endTime", map.get("endDate"))
                            bundle.putString("title", detail.articleName)
                            this@NewsChuanBActivity.startActivity(Intent(this@NewsChuanBActivity, NewsChuanBArticleInformationDetailActivity::class.java).apply { putExtras(bundle) })
                        }
                    }
                    4 -> {
                        helper.setText(R.id.tv_browse_count, mPData?.browseTotal.toString())
                        helper.setText(R.id.tv_person_add_count, mPData?.newTotalContacts.toString())
                        helper.setText(R.id.tv_consult_count, mPData?.forwardTotal.toString())
                    }
                }
            }
        }
    }

    override fun initPresenter() = QuickPresenter()

    override fun initView() {
        super.initView()
        // Spacing between rows is 10dp, converted to pixels for the decoration.
        common_RecyclerView.setHasFixedSize(true)
        common_RecyclerView.layoutManager = LinearLayoutManager(this)
        val space = DisplayUtil.dip2px(applicationContext, 10f)
        common_RecyclerView.addItemDecoration(SpacesItemDecoration(space))
    }

    // initTopView must run first so the time view has its default range and the filter its items
    // before requestData reads them.
    override fun initData(savedInstanceState: Bundle?) {
        initTopView()
        requestData()
        common_RecyclerView.adapter = mAdapter
    }

    // Any other result type throws ClassCastException. Example: filter index 0 with three details
    // yields rows (4,1), (3,0), (3,1), (3,2); the header's pos is not used by convert.
    override fun onSuccess(any: Any?) {
        val bean = any as QueryMarketDetailBean
        mData.clear()
        if (select_filter_view.mCurrentIndex == 0)
            mData.add(MuliItemData(4, 1))
        else
            mData.add(MuliItemData(1, 1))
        bean.chuanbDetails?.forEachIndexed { index, _ ->
            if (select_filter_view.mCurrentIndex == 0)
                mData.add(MuliItemData(3, index))
            else
                mData.add(MuliItemData(2, index))
        }
        mPData = bean
        mAdapter.notifyDataSetChanged()
        // The empty-state view is driven by the bean's flag, not by the size of chuanbDetails.
        view_nodata.setVisible(!bean.isExistData)

    }

    // Adds the type parameter for the current filter index and every entry of the selected range
    // map, then posts. An index outside 0..6 adds no type.
    fun requestData() {
        when (select_filter_view.mCurrentIndex) {
            0 -> mPresenter.add("type", "YIMEIBAIKE")
            1 -> mPresenter.add("type", "FACE_TEST")
            2 -> mPresenter.add("type", "FACE_PK")
            3 -> mPresenter.add("type", "ANON")
            4 -> mPresenter.add("type", "RELATION")
            5 -> mPresenter.add("type", "CHART")
            6 -> mPresenter.add("type", "SPORT")
        }
        select_time_view.currentSelectMap.forEach { (key, value) ->
            mPresenter.add(key, value)
        }
        mPresenter.post(RetrofitHelper.center::queryMarketDetail)
    }

    @SuppressLint("SetTextI18n")
    private fun initTopView() {
        // 默认是没有显示的
        select_time_view.setVisible(false)
        // Preset 3 is applied before currnetStr is read below, so the initial label matches the
        // initial range.
        select_time_view.onSelectTime(3)
        tv_time.setOnClickListener {
            onRightSelectView()
        }
        select_time_view.setOnClickListener {
            onRightSelectView()
        }
        tv_time.text = "时间:" + select_time_view.currnetStr
        select_time_view.setSelectListener(object : ContactsTimeSelectView.SelectTimeListener {
            override fun getActivity(): Activity = this@NewsChuanBActivity

            // Closing goes through the toggle, which hides the time panel because it is open while
            // the user picks.
            override fun selectTime(param: Map<String, String>) {
                onRightSelectView()
                requestData()
                tv_time.text = "时间:" + select_time_view.currnetStr
            }
        })
        select_filter_view.setVisible(false)
        tv_filter_type.setOnClickListener {
            onLeftSelectView()
        }
        select_filter_view.setOnClickListener {
            onLeftSelectView()
        }
        select_filter_view.initItemString(mFilterList)
        tv_filter_type.text = "筛选:" + mFilterList[0]
        select_filter_view.setSelectListener(object : LeftFilterView.SelectTimeListener {
            override fun getActivity(): Activity = this@NewsChuanBActivity

            // Same sequence as the time listener: close the panel, re-query, then relabel with the
            // chosen entry.
            override fun select(idx: Int) {
                onLeftSelectView()
                requestData()
                tv_filter_type.text = "筛选:" + mFilterList[idx]
            }
        })
    }

    // Opening one panel always closes the other, so at most one is visible. Repeated calls toggle
    // the filter panel.
    private fun onLeftSelectView() {
        if (select_time_view.visibility != View.GONE) select_time_view.setVisible(false)
        if (select_filter_view.visibility == View.GONE) select_filter_view.setVisible(true) else select_filter_view.setVisible(false)
    }

    // Mirror of onLeftSelectView for the time panel.
    fun onRightSelectView() {
        if (select_filter_view.visibility != View.GONE) select_filter_view.setVisible(false)
        if (select_time_view.visibility == View.GONE) select_time_view.setVisible(true) else select_time_view.setVisible(false)
    }

    // Handles the range returned to the time view's request code; the !! throws if either extra is
    // missing from a matching result.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ContactsTimeSelectView.requestCode && resultCode == SelectTimeRangeActivity.intent_resultCode) {
            select_time_view.setSelectTimes(data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)!!, data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)!!)
        }
    }

    override fun getLayoutRes() = R.layout.activity_news_chuanb

    // Row model: type selects the layout and pos indexes chuanbDetails for detail rows.
    class MuliItemData(var type: Int, var pos: Int = 0) : MultiItemEntity {
        override fun getItemType() = type
    }
}
