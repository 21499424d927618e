/*
 * Runs the sign-up request screen: four input fields feed trimmed getters, text watchers recolour
 * the submit button, and two click handlers validate the input before calling the presenter. The
 * code button checks only the phone, then restarts a 60-unit countdown on itself and posts an SMS
 * request. The submit button checks every field and posts the application. A BaseBean reply sets
 * isApply to false and swaps the form for the success panel, after which the same button just
 * closes the screen. The countdown is the only long-lived helper, and onDestroy cancels it.
 */
package com.raldelor.shiyi.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.CountDownUtil
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.setVisible
import kotlinx.android.synthetic.main.activity_apply_user.*

/**
 * @Description 申请开通账号
 */
class ApplyUserActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // Created on the first code request and reused afterwards, so there is at most one countdown
    // on the code button.
    private var mCountDownUtil: CountDownUtil? = null

    // Chooses what the submit button does. It starts true and becomes false only after a
    // successful apply response, which makes the button act as back.
    private var isApply = true

    // Each getter reads the field again and trims it on every access, so input made only of spaces
    // counts as empty.
    private val name: String
        get() = edt_apply_name.text.toString().trim()

    private val company: String
        get() = edt_apply_company.text.toString().trim()

    private val phone: String
        get() = edt_apply_phone.text.toString().trim()

    private val code: String
        get() = edt_apply_code.text.toString().trim()

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()

    }

    override fun setListener() {
        super.setListener()
        // All four watchers call onChange after every edit, so the button colour follows whether
        // every field is filled.
        edt_apply_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onChange()
            }
        })
        edt_apply_company.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                onChange()
            }
        })
        edt_apply_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                onChange()
            }
        })
        edt_apply_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                onChange()
            }
        })
        tv_apply_to.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checks run in a fixed order and stop at the first failure with a toast. The
                // order is name, company, phone, phone format, then code.
                if (isApply){
                    if (name.isEmpty()){
                        ToastUtil.showToast("请输入您的姓名")
                        return
                    }
                    if (company.isEmpty()){
                        ToastUtil.showToast("请输入您的机构名称")
                        return
                    }
                    if (phone.isEmpty()){
                        ToastUtil.showToast("请输入您的电话号码")
                        return
                    }
                    // Rejecting anything shorter than 11 characters also guarantees that the
                    // substring(0, 3) call below has enough characters.
                    if (phone.length < 11){
                        ToastUtil.showToast("电话号码格式错误")
                        return
                    }
                    if (!MatcherUtil.isPhone(phone)){
                        ToastUtil.showToast("电话号码格式错误")
                        return
                    }
                    // Parses the first three characters. For example, "14412345678" gives 144,
                    // which is rejected.
                    val substring = phone.substring(0, 3)
                    if (substring.toInt() == 144){
                        ToastUtil.showToast("电话号码格式错误")
                        return
                    }
                    if (code.isEmpty()){
                        ToastUtil.showToast("请输入验证码")
                        return
                    }
                    toApply()
                }else{
                    onBackPressed()
                }

            }
        })
        // Uses the same phone checks as submit but skips name, company and code, so a code can be
        // requested before the other fields are filled.
        tv_applly_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (phone.isEmpty()){
                    ToastUtil.showToast("请输入您的电话号码")
                    return
                }
                if (phone.length < 11){
                    ToastUtil.showToast("电话号码格式错误")
                    return
                }
                if (!MatcherUtil.isPhone(phone)){
                    ToastUtil.showToast("电话号码格式错误")
                    return
                }
                val substring = phone.substring(0, 3)
                if (substring.toInt() == 144){
                    ToastUtil.showToast("电话号码格式错误")
                    return
                }
                showCountDown(phone)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // isApply is always true when this runs, so the start screen shows the apply icon.
        if (isApply) {
            img_apply_icon.setImageResource(R.mipmap.apply_icon)
        }else{
            img_apply_icon.setImageResource(R.mipmap.apply_success)
        }
    }

    private fun onChange(){
        // Only the background changes here. The button stays clickable, and its click handler does
        // the real validation.
        if (name.isNotEmpty() && company.isNotEmpty() && phone.isNotEmpty() && code.isNotEmpty()){
            tv_apply_to.setBackgroundResource(R.drawable.shape_bg_blue_24)
        }else {
            tv_apply_to.setBackgroundResource(R.drawable.shape_bg_gray_light_24)
        }
    }

    private fun showCountDown(activatePhone: String) {
        if (mCountDownUtil == null) {
            mCountDownUtil = CountDownUtil()
        } else {
            // Cancelling before reuse makes repeated taps restart the countdown instead of running
            // two at once.
            mCountDownUtil?.cancel()
        }
        // The request is handed to showText as a block, so when the SMS request is sent depends on
        // CountDownUtil.
        mCountDownUtil?.showText(60, tv_applly_code) {
            mPresenter.add("phoneNo", activatePhone)
                .add("type", 4)
                .post(RetrofitHelper.center::sendMsg, {
                    // The confirmation toast appears only when the reply is a BaseBean.
                    if (it is BaseBean) {
                        ToastUtil.showToast("短信验证码已发送!")
                    }
                })
        }
    }

    // The field values are read when the request is built, so the values sent are those that
    // passed validation a moment earlier.
    private fun toApply(){
        mPresenter.add("applyName",name)
            .add("applyOrgName",company)
            .add("applyPhone",phone)
            .add("securityCode",code)
            .post(RetrofitHelper.center::funApplyUser,{
                if (it is BaseBean){
                    // isApply is cleared before the UI swap, so the next tap on the same button
                    // goes back instead of sending again.
                    isApply = false
                    lin_apply_edt.setVisible(false)
                    lin_apply_success.setVisible(true)
                    tv_apply_to.text = "我知道了"
                    tv_apply_to.setTextColor(resources.getColor(R.color.blue))
                    tv_apply_to.setBackgroundResource(R.drawable.shape_bg_white_blue)
                    img_apply_icon.setImageResource(R.mipmap.apply_success)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep updating the code button after the screen is
        // gone.
        mCountDownUtil?.cancel()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_apply_user
    }

    override fun onSuccess(any: Any?) {
    }

}
