/*
 * Main screen for message sending. It shows how many messages have been sent and how many remain,
 * and it opens the template list and the send-record list. The counts are requested again in
 * onResume, so they refresh each time the user comes back from either child screen, and onSuccess
 * writes them into the two text views.
 */
package com.raldelor.shiyi.module.manage.msg

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.msg.MsgSendStatisticalBean
import com.raldelor.shiyi.network.RetrofitHelper

class MsgMainActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    override fun getLayoutRes(): Int = R.layout.activity_msg_main

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        super.setListener()
        findViewById<RelativeLayout>(R.id.ly_dxqf_settings)
                .setOnClickListener {
                    startActivity(
                            Intent(this@MsgMainActivity
                                    , MsgTemplateListActivity::class.java)
                    )
                }
        findViewById<RelativeLayout>(R.id.ly_qfjl_settings)
                .setOnClickListener {
                    startActivity(
                            Intent(this@MsgMainActivity
                                    , MsgSendRecordListActivity::class.java)
                    )
                }
    }

    override fun onResume() {
        super.onResume()
        // A request is sent on every resume, not only once in initData, so counts that changed on
        // a child screen show up on return.
        mPresenter.post(RetrofitHelper.center::queryAdvertSendRecord)
    }

    override fun onSuccess(any: Any?) {
        // Only a MsgSendStatisticalBean result updates the screen; any other result type is
        // ignored.
        when (any) {
            is MsgSendStatisticalBean -> {
                findViewById<TextView>(R.id.tv_qfcs).text = any.sendedCount.toString()
                findViewById<TextView>(R.id.tv_syqfcs).text = any.remainCount.toString()
            }
        }
    }
}
