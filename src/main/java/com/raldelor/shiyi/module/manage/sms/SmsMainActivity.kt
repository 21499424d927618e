/*
 * Serves as the SMS management hub, where two rows open the template list and the send-record
 * list. On each resume it requests message package usage info, and onSuccess writes three of its
 * counts into the screen's text views.
 */
package com.raldelor.shiyi.module.manage.sms

import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.sms.QueryMessagePackageUseInfoBean
import com.raldelor.shiyi.network.RetrofitHelper
import kotlinx.android.synthetic.main.activity_sms_main.*

class SmsMainActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {


    override fun getLayoutRes(): Int {
        return R.layout.activity_sms_main
    }

    override fun initPresenter() = QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        ly_dxqf_settings.setOnClickListener {
            startActivity(Intent(this, SmsTemplateListActivity::class.java))
        }
        ly_qfjl_settings.setOnClickListener {
            startActivity(Intent(this, SmsSendRecordListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The request sits in onResume, so the figures reload whenever the user returns from
        // either opened screen.
        mPresenter.post(RetrofitHelper.center::queryMessagePackageUseInfo)
    }

    override fun onSuccess(any: Any?) {
        (any as QueryMessagePackageUseInfoBean).let {
            // Each number is converted with toString, so a null field would show as the text
            // "null".
            tv_qfcs.text = it.sendCount.toString()
            tv_qfts.text = it.usedMess.toString()
            tv_syts.text = it.remainMess.toString()
        }
    }


}
