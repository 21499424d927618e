/*
 * Shows a list of bookings of one type, with a time-range selector and a status filter that
 * rebuild the query. The type travels in the arguments bundle built by instance(); initData copies
 * it into mType, which sets each row's label and is sent with every request. startRequest loads
 * the selector's dates, the chosen status and fixed paging into the presenter and calls
 * queryBespeakInfoList. onSuccess replaces mData and refreshes the adapter. Tapping a row opens
 * BookingPendingActivity for a result, and a RESULT_OK return reloads the list.
 */
package com.raldelor.shiyi.module.manage.booking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.booking.BookingListBean
import com.raldelor.shiyi.module.manage.SelectTimeRangeActivity
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.visible

class BookingManageFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    companion object {
        /**
         * The type is stored under the key "type", which initData reads back.
         */
        fun instance(type: Int): BookingManageFragment {
            val fragment = BookingManageFragment()
            val data = Bundle()
            data.putInt("type", type)
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Type 0, 1 and 2 pick the doctor, activity and project row labels in convert, and the value
     * goes out unchanged as the "type" request parameter.
     */
    internal var mType: Int = 0
    internal val mData = ArrayList<BookingListBean.OBean>()
    /**
     * An empty string means no status filter. onFiltrate sets it to "T", "I" or "D".
     */
    private var mStatus: String = ""
    private val mAdapter  by lazy {
        // The adapter is built on mData itself, so onSuccess only has to change that list and call
        // notifyDataSetChanged.
        object : BaseQuickAdapter<BookingListBean.OBean, BaseViewHolder>(R.layout.booking_manage_fragment_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: BookingListBean.OBean?) {
                helper?.run {

                    loadImg(getView<ImageView>(R.id.img_avatar), item?.headUrl, R.mipmap.head_portrait_default, 5)

                    when {
                        // When both names exist they are joined, e.g. nickname "Amy" and name "Li"
                        // give "Amy(Li)". If only one exists, it is shown alone. If neither
                        // exists, the text view is not set in this pass.
                        !TextUtils.isEmpty(item?.nickname) -> when {
                            !TextUtils.isEmpty(item?.name) -> setText(R.id.tv_nickName, "${item?.nickname}(${item?.name})")
                            else -> setText(R.id.tv_nickName, item?.nickname)
                        }
                        !TextUtils.isEmpty(item?.name) -> setText(R.id.tv_nickName, item?.name)
                    }

                    setText(R.id.tv_booking_project, item?.projectName)

                    // Status "I" gets a yellow badge and "D" a red one. Every other value,
                    // including "T" and null, gets blue.
                    setBackgroundRes(R.id.tv_State, when (item?.status) {
                        "I" -> R.drawable.shape_bg_yellow_5
                        "D" -> R.drawable.shape_bg_red_5
                        else -> R.drawable.shape_bg_blue_5
                    })

                    setText(R.id.tv_State, CommonVariable.bookingType(item?.status))

                    // Any mType other than 0, 1 or 2 leaves the label text untouched.
                    when (mType) {
                        0 -> setText(R.id.tv_booking_type, "预约了医生：")
                        1 -> setText(R.id.tv_booking_type, "预约了活动：")
                        2 -> setText(R.id.tv_booking_type, "预约了项目：")
                    }

                    // A missing createTime is parsed as 0 rather than skipped.
                    val time = TimeUtil.parseDateTime(item?.createTime ?: 0)
                    setText(R.id.tv_createTime, TimeUtil.friendlyTime(time))
                }
            }
        }
    }
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        // The selector is preset here, before its currnetStr is read for the time label, so the
        // label shows the preset range.
        findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).onSelectTime(3)

        findViewById<TextView>(R.id.tv_time).run {
            text = "时间：${this@BookingManageFragment.findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).currnetStr}"
        }

        findViewById<RecyclerView>(R.id.booking_recyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BookingManageFragment.context)
            adapter = mAdapter
        }

    }


    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments the type falls back to 0.
        mType = arguments?.getInt("type", 0) ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun setListener() {
        super.setListener()

        // Tapping the empty view retries the same query.
        activity?.let {
            getQuickLayoutInflater(it, R.layout.layout_empty_view)?.let {
                it.setOnClickListener { startRequest() }
                mAdapter.emptyView = it
            }
        }

        // onMenu() with no argument toggles the time panel, and onMenu(1) toggles the filter
        // panel.
        findViewById<TextView>(R.id.tv_time).setOnClickListener { onMenu() }

        findViewById<TextView>(R.id.tv_filtrate).setOnClickListener { onMenu(1) }

        findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).setOnClickListener { onMenu() }

        findViewById<View>(R.id.booking_filtrate).setOnClickListener { onMenu(1) }

        //时间选择器
        findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).setSelectListener(object : ContactsTimeSelectView.SelectTimeListener {
            // The picker is open when this fires, so onMenu() closes it. The label is then
            // refreshed from the new selection before reloading.
            override fun selectTime(param: Map<String, String>) {
                onMenu()
                findViewById<TextView>(R.id.tv_time).run {
                    text = "时间：${this@BookingManageFragment.findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).currnetStr}"
                }
                startRequest()
            }

            override fun getActivity(): Activity {
                // The !! throws if the fragment is no longer attached to an activity.
                return this@BookingManageFragment.activity!!
            }
        })

        findViewById<View>(R.id.booking_filtrate).findViewById<TextView>(R.id.tv_filtrate_all).setOnClickListener { onFiltrate(0) }
        findViewById<View>(R.id.booking_filtrate).findViewById<TextView>(R.id.tv_filtrate_Affirm_true).setOnClickListener { onFiltrate(1) }
        findViewById<View>(R.id.booking_filtrate).findViewById<TextView>(R.id.tv_filtrate_Affirm_false).setOnClickListener { onFiltrate(2) }
        findViewById<View>(R.id.booking_filtrate).findViewById<TextView>(R.id.tv_filtrate_past).setOnClickListener { onFiltrate(3) }

        // The booking number goes out as "num" together with mType. onActivityResult does not
        // check request code 0x01 before reloading.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = mData[position]
            val data = Bundle()
            data.putString("num", item.bespeakNo)
            data.putInt("type", mType)

            this@BookingManageFragment.startActivityForResult(Intent(activity, BookingPendingActivity::class.java).putExtras(data), 0x01)
        }

    }

    /**
     * The two panels never stay open together: showing one hides the other, and calling again with
     * the same index toggles it closed.
     */
    private fun onMenu(index: Int = 0) {
        if (index == 0) {
            //显示时间标签
            findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).run {
                setVisible(!visible)
            }
            findViewById<View>(R.id.booking_filtrate).run {
                setVisible(false)
            }
        } else {
            //显示筛选标签
            findViewById<View>(R.id.booking_filtrate).run {
                setVisible(!visible)
            }
            findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).run {
                setVisible(false)
            }
        }
    }

    private fun onFiltrate(index: Int = 0) {
        // Index 0 clears the filter, 1 selects "T" and 2 selects "I". Every other index falls to
        // "D". mStatus is set before startRequest reads it.
        findViewById<TextView>(R.id.tv_filtrate).text = when(index) {
            0 -> {
                mStatus = ""
                "筛选：全部"
            }
            1 -> {
                mStatus = "T"
                "筛选：已确认"
            }
            2 -> {
                mStatus = "I"
                "筛选：未确认"
            }
            else -> {
                mStatus = "D"
                "筛选：已过期"
            }
        }

        startRequest()
        // The filter options sit inside the filter panel, which is therefore open here, so this
        // call closes it.
        onMenu(1)
    }

    override fun startRequest() {
        super.startRequest()

        // The selector's keys are renamed for the server: startDate becomes startTime and endDate
        // becomes endTime. Any other keys are ignored.
        for (kv in findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).currentSelectMap) {
            if (kv.key == "startDate") mPresenter.add("startTime", kv.value)
            else if (kv.key == "endDate") mPresenter.add("endTime", kv.value)
        }

        // The status parameter is sent only when a filter other than "all" is active.
        if (mStatus.isNotEmpty()) mPresenter.add("status", mStatus)

        // The page is always 0 with a limit of 20, so at most the first 20 bookings are requested.
        mPresenter.add("type", mType)
                .add("page", 0)
                .add("limit", 20)
                .get(RetrofitHelper.center::queryBespeakInfoList)
    }

    override fun onSuccess(any: Any?) {

        // mData is cleared before the type check, but the adapter is notified only when the result
        // is a BookingListBean.
        mData.clear()

        (any as? BookingListBean)?.run {
            o?.let { mData.addAll(it) }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A custom range from the picker (handed on by BookingManageActivity) is applied first.
        if (requestCode == ContactsTimeSelectView.requestCode && resultCode == SelectTimeRangeActivity.intent_resultCode) {
            // Both extras are forced with !!, so a result missing either time throws. The return
            // skips the RESULT_OK reload below.
            findViewById<ContactsTimeSelectView>(R.id.booking_contactsTimeSelectView).setSelectTimes(data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)!!, data.getStringExtra(SelectTimeRangeActivity.intent_endTime)!!)
            return
        }
        // Any other result than RESULT_OK skips the reload.
        if (resultCode != Activity.RESULT_OK) return

        // This reload applies after any RESULT_OK result, not only request 0x01.
        startRequest()
    }

    override fun getLayoutRes(): Int {
        return R.layout.booking_management_fragment
    }

}
