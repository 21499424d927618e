/*
 * Shows an employee statistics screen as a list with one header row of totals followed by one row
 * per staff detail entry. Two dropdown panels, a type filter and a time selector, are wired up
 * first; picking a value in either closes it and calls requestData, which builds request
 * parameters from both panels' current state and posts them through the presenter. The response
 * arrives in onSuccess, which rebuilds the row list and refreshes the adapter. Rows store only a
 * view type and an index, so the bound values are read from mPData when each row is drawn.
 */
package com.raldelor.shiyi.module.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.report.QueryMyEmployeesMarketBean
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.module.manage.widget.LeftFilterView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.setVisible

class MyStaffChuanBActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * Last response received; both row types read their numbers from it at bind time rather than
     * from the row objects.
     */
    var mPData: QueryMyEmployeesMarketBean? = null
    /**
     * Row markers: the first entry is the type 1 header and each later entry is type 2, whose pos
     * indexes into mPData.chuanbDetails.
     */
    private var mData = mutableListOf<MyStaffChuanBActivity.MuliItemData>()
    /**
     * Index order matters: requestData sends DIRECTOR for index 1 and ADVISER for index 2, and
     * sends no userType for index 0.
     */
    val mFilterList = listOf("全部", "总监", "顾问")
    /**
     * The adapter is built over the same mData instance, so clearing and refilling mData in
     * onSuccess shows up after notifyDataSetChanged.
     */
    private val mAdapter: BaseMultiItemQuickAdapter<MyStaffChuanBActivity.MuliItemData, BaseViewHolder> by lazy {
        object : BaseMultiItemQuickAdapter<MyStaffChuanBActivity.MuliItemData, BaseViewHolder>(mData) {
            init {
                addItemType(1, R.layout.item_my_staff_chuanb_top)
                addItemType(2, R.layout.item_my_staff_chuanb_item)
            }

            override fun convert(helper: BaseViewHolder?, item: MyStaffChuanBActivity.MuliItemData?) {
                when(helper?.itemViewType) {
                    1->{
                        helper?.setText(R.id.tv_label1, "${mPData?.browseTotal}")
                        helper?.setText(R.id.tv_label2, "${mPData?.newTotalContacts}")
                    }

                    2-> {
                        // Type 2 rows exist only when onSuccess iterated a non-null chuanbDetails,
                        // which is why the list is asserted non-null. For example, the third staff
                        // row has pos 2 and binds data[2].
                        val data = mPData?.chuanbDetails!!
                        val itemData = data[item!!.pos]
                        helper?.setText(R.id.tv_staff_llcs, "${itemData.browseTotal}")
                        helper?.setText(R.id.tv_staff_rmxz, "${itemData.newTotalContacts}")
                        helper?.setText(R.id.tv_staff_type, CommonVariable.nameWithServerUserType(itemData.type!!))
                        // The name view's visibility follows whether name is non-empty.
                        if (!itemData.name.isNullOrEmpty()) {
                            helper?.setGone(R.id.tv_staff_name, true)
                            helper?.setText(R.id.tv_staff_name, itemData.name)

                        } else {
                            helper?.setGone(R.id.tv_staff_name, false)
                        }
                    }
                }
            }

        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * initTopView runs before requestData because requestData reads the filter index and the time
     * selection from the panels that initTopView configures.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initTopView()
        requestData()
        findViewById<RecyclerView>(R.id.common_RecyclerView).adapter = mAdapter
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.common_RecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.common_RecyclerView).layoutManager = LinearLayoutManager(this)
    }

    override fun getLayoutRes(): Int {
       return R.layout.activity_my_staff_chuanb
    }

    /**
     * The response is cast unchecked to QueryMyEmployeesMarketBean. mPData is assigned before
     * notifyDataSetChanged so that rebound rows read the new response. The no-data view is shown
     * whenever isExistData() is false.
     */
    override fun onSuccess(t: Any?) {
        val result = t as QueryMyEmployeesMarketBean
        mData.clear()
        // The header row is always added, even when there are no details; its pos value is not
        // read by convert.
        mData.add(MuliItemData(1, 1))
        setTitle("我的员工" + "(${result.totalEmployees}人)")
        // For example, three details give mData = [header, (2,0), (2,1), (2,2)], which is four
        // rows.
        result.chuanbDetails?.forEachIndexed { idx, it ->
            mData.add(MuliItemData(2, idx))
        }
        mPData = result
        mAdapter.notifyDataSetChanged()
        findViewById<RelativeLayout>(R.id.view_nodata).setVisible(!result.isExistData())
    }

    /**
     * Presenter parameters are added in order: the user type first, only for filter index 1 or 2,
     * then every entry of the time panel's currentSelectMap, and finally the post.
     */
    fun requestData() {
        if (findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex == 1) {
            mPresenter.add("userType", "DIRECTOR")
        } else if (findViewById<LeftFilterView>(R.id.select_filter_view).mCurrentIndex == 2) {
            mPresenter.add("userType", "ADVISER")
        }

        for ((key, value) in findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap) {
            mPresenter.add(key, value)
        }
        mPresenter .post(RetrofitHelper.center::queryMyEmployeesMarket)
    }

    /**
     * Both panels start hidden. Tapping either the label or the panel itself toggles that panel.
     */
    private fun initTopView() {
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            onRightSelectView()
        }
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setOnClickListener {
            onRightSelectView()
        }
        findViewById<TextView>(R.id.tv_time).text = "时间:" + "${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
        // On a time selection, the listener closes the panel, reloads the data and refreshes the
        // label from currnetStr.
        findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectListener(object : ContactsTimeSelectView.SelectTimeListener {
            override fun selectTime(map: Map<String, String>) {
                onRightSelectView()
                requestData()
                findViewById<TextView>(R.id.tv_time).text = "时间:" + "${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"
            }

            override fun getActivity(): Activity {
                return this@MyStaffChuanBActivity
            }

        })

        findViewById<LeftFilterView>(R.id.select_filter_view).setVisible(false)
        findViewById<TextView>(R.id.tv_filter_type).setOnClickListener {
            onLeftSelectView()
        }
        findViewById<LeftFilterView>(R.id.select_filter_view).setOnClickListener {
            onLeftSelectView()
        }
        findViewById<LeftFilterView>(R.id.select_filter_view).initItemString(mFilterList)
        // The label starts at index 0, which matches the initial request that carries no userType.
        findViewById<TextView>(R.id.tv_filter_type).text = "筛选:" + mFilterList[0]

        // On a filter selection, the listener closes the panel, requests again and shows
        // mFilterList[index] in the label.
        findViewById<LeftFilterView>(R.id.select_filter_view).setSelectListener(object : LeftFilterView.SelectTimeListener {
            override fun select(index: Int) {
                onLeftSelectView()
                requestData()
                findViewById<TextView>(R.id.tv_filter_type).text = "筛选:" + mFilterList[index]
            }

            override fun getActivity(): Activity {
                return this@MyStaffChuanBActivity
            }

        })
    }

    /**
     * The time panel is hidden first, so at most one panel is open at a time; the filter panel
     * then flips between shown and hidden.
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

    /**
     * Mirror of onLeftSelectView: it closes the filter panel and then toggles the time panel.
     */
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

    override
    /**
     * Handles the result of the custom range picker only when both the request code and the result
     * code match. Both time extras are asserted non-null before they are passed to the time panel.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ContactsTimeSelectView.requestCode) {
            if (resultCode == SelectTimeRangeActivity.intent_resultCode) {
                val startTime = data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)
                val endTime = data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)
                findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectTimes(startTime!!, endTime!!)
            }
        }
    }

    /**
     * type is 1 for the header and 2 for a staff row, matching the ids registered with
     * addItemType. pos defaults to 0.
     */
    class MuliItemData(var type: Int, var pos: Int = 0) : MultiItemEntity {
        override fun getItemType(): Int {
            return type
        }
    }
}
