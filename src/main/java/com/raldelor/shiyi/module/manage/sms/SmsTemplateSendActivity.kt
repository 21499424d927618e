/*
 * Shows an SMS template passed in the intent, fetches recipient counts for it, lets the user pick
 * one of two recipient groups and sends the template to that group's phones. initData fills in the
 * template text and posts msgSendBefore. onSuccess tells the count reply (SMSSendBeforeBean) apart
 * from any other result, which it treats as a finished send. updateBeforeView and
 * onClickSendButton both read beforeBean and which of btn_yjrm or btn_qtrm is selected, and both
 * do nothing until the count reply has arrived.
 */
package com.raldelor.shiyi.module.manage.sms

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.sms.QueryMessageTemplateBean
import com.raldelor.shiyi.bean.manager.sms.SMSSendBeforeBean
import com.raldelor.shiyi.network.RetrofitHelper

import kotlinx.android.synthetic.main.activity_sms_template_send.*

class SmsTemplateSendActivity: BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    // Intent extra keys; callers must supply both, since initData force-unwraps the extras and
    // casts the template extra.
    companion object {
        val intent_smsNo = "intent_smsNo"
        val intent_smsData = "intent_smsData"
    }

    var mData: QueryMessageTemplateBean.Companion.SMSTemplateModel? =  null
    // Stays null until the msgSendBefore reply reaches onSuccess, so it gates both redrawing and
    // sending.
    var beforeBean :SMSSendBeforeBean? = null


    override fun getLayoutRes(): Int {
        return R.layout.activity_sms_template_send
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing or of another type.
        mData = this.intent.extras!![SmsTemplateSendActivity.intent_smsData] as QueryMessageTemplateBean.Companion.SMSTemplateModel
        tv_template_title.text =  mData!!.shortMessTilte
        tv_template_content.text = mData!!.shortMessText
        tv_template_mark.text = mData!!.shortMessRemark

        // Asks for the counts for this template number; the reply arrives in onSuccess.
        mPresenter
                .add("shortMessTemlNo",this.intent.extras!!.getString(intent_smsNo))
                .post(RetrofitHelper.center::msgSendBefore)
        // The two buttons act as a toggle: selecting one clears the other, then the view is
        // redrawn for the new group.
        btn_qtrm.setOnClickListener {
            btn_qtrm.isSelected = true
            btn_yjrm.isSelected = false
            updateBeforeView()
        }
        btn_yjrm.setOnClickListener {
            btn_yjrm.isSelected = true
            btn_qtrm.isSelected = false
            updateBeforeView()
        }

        btn_ok.setOnClickListener {
            onClickSendButton()
        }

        // Default group; no redraw is needed here because beforeBean is still null.
        btn_yjrm.isSelected = true
    }

    @SuppressLint("ShowToast")
    override fun onSuccess(any: Any?) {
        if(any is SMSSendBeforeBean){
            this.beforeBean = any
            updateBeforeView()
        }else{
            showTipSingleNoCancelableDialog("发送成功").setOnAffirmClickListener({
                finish()
            })

        }
    }

    private fun updateBeforeView() {
        // The counts are not loaded yet
        if (beforeBean == null) {
            return
        }
        // Unsent users are sum minus sended, e.g. sum 50 and sended 20 shows 30.
        tv_wfyss.text = "本月未发用户" + (beforeBean!!.sum - beforeBean!!.sended)
        tv_zyhs.text = "( 总用户" + beforeBean!!.sum + " )"
        // All three buttons are reset to gray first; then the selected group's button turns blue,
        // and OK turns blue only if that group has recipients, so onecount 0 leaves OK gray.
        btn_ok.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.gray))

        btn_yjrm.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.gray))
        btn_qtrm.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.gray))

        if(btn_yjrm.isSelected){
            tv_fhtjyhs.text = beforeBean!!.onecount.toString() + '人'
            btn_yjrm.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.blue))
            if(beforeBean!!.onecount>0){
                btn_ok.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.blue))

            }
        }else{
            tv_fhtjyhs.text = beforeBean!!.othercount.toString() + '人'
            btn_qtrm.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.blue))
            if(beforeBean!!.othercount>0){
                btn_ok.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.blue))
            }
        }
    }

    // Sends only to the selected group; a zero count returns silently, matching the gray OK
    // button.
    private fun onClickSendButton() {
        // The counts are not loaded yet
        if (beforeBean == null) {
            return
        }
        lateinit var phones: List<String>
        val count:Int
        if(btn_yjrm.isSelected){
            if(beforeBean!!.onecount==0){
                return
            }
            phones = beforeBean!!.onesPhone!!
            count = beforeBean!!.onecount
        }else{
            if(beforeBean!!.othercount==0){
                return
            }
            phones = beforeBean!!.othersPhone!!
            count = beforeBean!!.othercount
        }
        // The template number, the group's phone list and its count go out in one request.
        mPresenter.add("shortMessTemlNo",this.intent.extras!!.getString(intent_smsNo))
                .add("phones",phones)
                .add("count",count)
                .post(RetrofitHelper.center::sendMessages)
    }





}
