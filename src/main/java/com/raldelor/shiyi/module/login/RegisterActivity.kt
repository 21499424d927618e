/*
 * Registration screen that collects a phone number, SMS code and password, checks them locally and
 * passes them to the presenter. The code button hands a callback that calls sendCode to a
 * 60-second CountDownUtil run on that button. The submit button validates the fields and then
 * calls register. The presenter answers through onSuccess, onSendCodeSuccess and onSendCodeFailed.
 * Text-change listeners on all three fields recolor the submit button, and the one countdown
 * instance is shared by the code button, the send-failure handler and onDestroy.
 */
package com.raldelor.shiyi.module.login

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.EditTextChangeListener
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.module.WebActivity
import com.raldelor.shiyi.mvp.presenter.login.RegisterPresenter
import com.raldelor.shiyi.mvp.view.IRegisterView
import com.raldelor.shiyi.utils.CountDownUtil
import com.raldelor.shiyi.utils.StatusBarUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.widget.PasswordEditText

class RegisterActivity : BaseMVPAppCompatActivity<IRegisterView, RegisterPresenter>(), IRegisterView {

    /**
     * Created on the first code request and reused afterwards; cancelled before each restart, on
     * send failure and on destroy.
     */
    private var countDownUtil: CountDownUtil? = null

    override fun initPresenter(): RegisterPresenter = RegisterPresenter()

    /**
     * From API 23 (M) the status bar is styled through StatusBarUtil; older versions fall back to
     * the base class behaviour.
     */
    override fun setStatusBar(statusBarAlpha: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarGrayText(this, false)
        } else {
            super.setStatusBar(statusBarAlpha)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()
        // The password field sits inside the custom PasswordEditText layout, so the inner EditText
        // is found by its own id; getPasswordStr repeats this lookup.
        val pwdEdt: EditText = findViewById<PasswordEditText>(R.id.ly_password).findViewById(R.id.custom_password_edt)
        pwdEdt.hint = "请设置登录密码"
        val tvUserAgreement: TextView = findViewById(R.id.tv_user_agreement)
        tvUserAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Trimming makes whitespace-only input count as blank and keeps surrounding spaces out of the
     * length checks.
     */
    private fun getPhoneStr(): String = (findViewById<EditText>(R.id.edt_phone)).text.toString().trim()

    private fun getCodeStr(): String = (findViewById<EditText>(R.id.edt_code)).text.toString().trim()

    private fun getPasswordStr(): String {
        val pwdEdt: EditText = findViewById<PasswordEditText>(R.id.ly_password).findViewById(R.id.custom_password_edt)
        return pwdEdt.text.toString().trim()
    }

    override fun setListener() {
        super.setListener()
        findViewById<Button>(R.id.btn_code).setOnClickListener {
            // Only emptiness is checked here; phone length is checked only at submit.
            if (getPhoneStr().isBlank()) {
                ToastUtil.showToast("手机号码不能为空")
                return@setOnClickListener
            }
            showCountDown()
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Only the first failing check is shown. After trimming, the only phone lengths that
            // pass are 8 and 11. For example, a 10-character number hits the length == 10 branch,
            // and a 7-character one hits the < 8 branch.
            if (getPhoneStr().isBlank()) {
                ToastUtil.showToast("手机号不能为空")
            } else if (getPhoneStr().length > 11) {
                ToastUtil.showToast("手机号格式错误")
            } else if (getPhoneStr().length == 9) {
                ToastUtil.showToast("手机号格式错误")
            } else if (getPhoneStr().length == 10) {
                ToastUtil.showToast("手机号格式错误")
            } else if (getPhoneStr().length < 8) {
                ToastUtil.showToast("手机号格式错误")
            } else if (getCodeStr().isBlank()) {
                ToastUtil.showToast("验证码不能为空")
            } else if (getPasswordStr().isBlank()) {
                ToastUtil.showToast("密码不能为空")
            } else {
                mPresenter.register(getPhoneStr(), getCodeStr(), getPasswordStr())
            }
        }

        findViewById<Button>(R.id.btn_back_login).setOnClickListener { finish() }

        // 跳转用户协议页面
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }

        // Editing any of the three fields re-runs isChange.
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : EditTextChangeListener() {
            override fun onChange() {
                isChange()
            }
        })
        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : EditTextChangeListener() {
            override fun onChange() {
                isChange()
            }
        })
        findViewById<PasswordEditText>(R.id.ly_password).setOnChangeListener { isChange() }
    }

    override fun getLayoutRes(): Int = R.layout.login_register_code_activity

    /**
     * Only the background changes; the button stays clickable. It turns blue when the phone is
     * exactly 11 characters, the code is at least 6 and the password is non-empty, and gray
     * otherwise. An 8-character phone therefore passes submit while the button is gray.
     */
    private fun isChange() {
        val isPhoneChange = getPhoneStr().length == 11
        val isCodeChange = getCodeStr().length >= 6
        val isPasswordChange = getPasswordStr().isNotEmpty()

        if (isPhoneChange && isCodeChange && isPasswordChange) {
            findViewById<Button>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_bg_blue_5)
        } else {
            findViewById<Button>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_bg_gray_dark_5)
        }
    }

    /**
     * The default argument reads the phone when the button is clicked. Any running countdown is
     * cancelled before a new one starts.
     */
    private fun showCountDown(phone: String = getPhoneStr()) {
        if (countDownUtil == null) {
            countDownUtil = CountDownUtil()
        } else {
            countDownUtil?.cancel()
        }
        countDownUtil?.show(60, findViewById<Button>(R.id.btn_code)) { mPresenter.sendCode(phone) }
    }

    /**
     * After the dialog is confirmed, the phone number is returned to the caller as the "account"
     * extra with RESULT_OK, and the screen closes.
     */
    override fun onSuccess(any: Any?) {
        showTipSingleNoCancelableDialog("注册成功")
                .setOnAffirmClickListener {
                    val result = Intent().apply {
                        putExtras(Bundle().apply { putString("account", getPhoneStr()) })
                    }
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
    }

    override fun onSendCodeSuccess() {
        ToastUtil.showToast("验证码发送成功")
    }

    /**
     * A null message gives an empty suffix. The countdown stops and the code button gets back its
     * enabled state, label and blue background so the user can request again.
     */
    override fun onSendCodeFailed(msg: String?) {
        ToastUtil.showToast("验证码发送失败：" + if (msg == null) "" else msg)
        countDownUtil?.cancel()
        findViewById<Button>(R.id.btn_code).apply {
            isEnabled = true
            text = "获取验证码"
            setBackgroundResource(R.drawable.shape_bg_blue_5)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownUtil?.cancel()
    }
}
