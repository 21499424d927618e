/*
 * Shows a list of message send-log records. On each resume the activity has its QuickPresenter
 * post the queryMessagesUseLog request, and onSuccess refills mData and refreshes the adapter. The
 * adapter is built over that same mData list, so the list is changed in place rather than
 * replaced. Each row shows the send date and time, a title, a recipient count and a success or
 * failure label.
 */
package com.raldelor.shiyi.module.manage.sms

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.sms.QueryMessagesUseLogBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.common_toolbar_recyclerview.*
import java.sql.Date
import java.text.SimpleDateFormat

class SmsSendRecordListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_toolbar_recyclerview
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()

        common_RecyclerView.setHasFixedSize(true)
        common_RecyclerView.layoutManager = LinearLayoutManager(this)
        common_RecyclerView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(applicationContext,20f)))

        // The first access here builds the lazy adapter over mData.
        common_RecyclerView.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the list reloads whenever the screen returns to the foreground.
        mPresenter.post(RetrofitHelper.center::queryMessagesUseLog)
    }

    override fun onSuccess(any: Any?) {
        val bean = any as QueryMessagesUseLogBean
        // Clearing first means a null shopMessLogs leaves an empty list, not the previous rows.
        mData.clear()
        if(bean.shopMessLogs != null){
            mData.addAll(bean.shopMessLogs!!)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Must stay the same list object, because the adapter keeps a reference to it.
     */
    val mData = mutableListOf<QueryMessagesUseLogBean.ShopMessLogs>()

    private val mAdapter by lazy {
        object : BaseQuickAdapter<QueryMessagesUseLogBean.ShopMessLogs, BaseViewHolder>(R.layout.layout_sms_send_record, mData){
            override fun convert(helper: BaseViewHolder?, item: QueryMessagesUseLogBean.ShopMessLogs?) {
                val time = item!!.sendTime//long 类型
                // Date(long) reads sendTime as milliseconds since the epoch.
                val date = Date(time)//利用时间戳创建日期

                // Both formats use the device's default time zone and locale, and a new pair is
                // made for every row.
                val dateFormat = SimpleDateFormat("MM-dd")//设置期望日期格式
                val timeFormat = SimpleDateFormat("HH:mm")//设置期望时间格式

                helper?.setText(R.id.tv_send_date, dateFormat.format(date))

                helper?.setText(R.id.tv_send_time, timeFormat.format(date))

                helper?.setText(R.id.tv_send_template, item.shortMessTilte)

                helper?.setText(R.id.tv_send_nnt, "${item.sendCount}人")

                // Only the exact value "T" counts as success, so null or any other status shows
                // the failure label.
                if(item.sendStatus == "T"){
                    helper?.setText(R.id.tv_send_state, "发送成功")
                }else{
                    helper?.setText(R.id.tv_send_state, "发送失败")
                }

            }

        }
    }

}
