/*
 * Lets the user enter a new phone number, request a verification code for it and submit the number
 * with that code through ChangePhonePresenter. Both buttons re-read and trim the field, and they
 * reject an empty number or one equal to the current user's number before calling the presenter. A
 * CountDownUtil bound to the send-code button paces requests, and the presenter reports back
 * through onSendCodeSuccess, onSendCodeFailed and onSuccess. A confirmed success finishes with
 * RESULT_OK so the caller can reload the user.
 */
package com.raldelor.shiyi.module.mine

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.mvp.presenter.mine.ChangePhonePresenter
import com.raldelor.shiyi.mvp.view.MineController
import com.raldelor.shiyi.utils.CountDownUtil
import com.raldelor.shiyi.utils.ToastUtil

class ChangePhoneActivity: BaseMVPAppCompatActivity<MineController.IChangeUserInfoView, ChangePhonePresenter>(), MineController.IChangeUserInfoView {
    private var mCountDownUtil: CountDownUtil? = null

    override fun getLayoutRes(): Int = R.layout.mine_zhgl_change_phone_activity

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
        super.setListener()

        findViewById<Button>(R.id.btn_send_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edt_phone).text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtil.showToast("新手机号码不能为空")
                return@setOnClickListener
            }

            // If the stored user is null the comparison is false, so any non-empty number passes.
            if (phone == CommonVariable.user?.phoneNo) {
                ToastUtil.showToast("新手机号码不能与原有手机号码一致")
                return@setOnClickListener
            }

            showCountDown(phone)
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edt_phone).text.toString().trim()
            val code = findViewById<EditText>(R.id.edt_code).text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtil.showToast("新手机号码不能为空")
                return@setOnClickListener
            }

            if (code.isEmpty()) {
                ToastUtil.showToast("验证码不能为空")
                return@setOnClickListener
            }

            if (phone == CommonVariable.user?.phoneNo) {
                ToastUtil.showToast("新手机号码不能与原有手机号码一致")
                return@setOnClickListener
            }
            mPresenter.changePhone(phone, code)
        }
    }

    private fun showCountDown(phone: String) {
        // A second tap cancels the running countdown before starting a new one, so only one
        // countdown drives the button.
        if (mCountDownUtil == null) {
            mCountDownUtil = CountDownUtil()
        } else {
            mCountDownUtil?.cancel()
        }
        // The callback captures the number checked at tap time, so editing the field afterwards
        // does not change where the code is sent.
        mCountDownUtil?.show(60, findViewById<Button>(R.id.btn_send_code)) {
            mPresenter.sendCode(phone)
        }
    }

    override fun initPresenter(): ChangePhonePresenter = ChangePhonePresenter()

    override fun onSuccess(any: Any?) {
        showTipDialog("修改成功", "提示", true, false).setOnAffirmClickListener {
            // BindingPhoneActivity checks for this RESULT_OK before reloading the user info.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    override fun onSendCodeSuccess() {
        ToastUtil.showToast("验证码发送成功")
    }

    override fun onSendCodeFailed(msg: String?) {
        ToastUtil.showToast("验证码发送失败:${msg ?: ""}")
        mCountDownUtil?.cancel()
        // Puts the button back into its idle, enabled state by hand, so the user can ask for a
        // code again right away.
        findViewById<Button>(R.id.btn_send_code).apply {
            this.isEnabled = true
            this.setText("获取验证码")
            this.setBackgroundResource(R.drawable.shape_bg_blue_5)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates a button that belongs to a destroyed
        // activity.
        mCountDownUtil?.cancel()
    }
}
