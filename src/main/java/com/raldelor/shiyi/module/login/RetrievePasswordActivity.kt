/*
 * Runs the password recovery screen, which works in three steps. First, the account or phone is
 * looked up with the server, and the bound number it returns is stored in userPhone. Next, the
 * user confirms a dialog that shows the number's last four digits, which requests an SMS code
 * while the code button counts down. Last, the user submits the phone, code and new password.
 * Submitting is refused until userPhone is set, so the lookup must come first. QuickPresenter from
 * initPresenter carries the requests, and onSuccess sends the user back to LoginActivity.
 */
package com.raldelor.shiyi.module.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.EditTextChangeListener
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.module.TipDialog
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.login.PhoneBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.CountDownUtil
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.StatusBarUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.applySchedulers
import com.raldelor.shiyi.widget.ClearEditText
import com.raldelor.shiyi.widget.PasswordEditText
import io.reactivex.functions.Consumer

class RetrievePasswordActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * Created lazily on the first code request and then reused; a later request cancels the
     * running countdown before starting a new one.
     */
    private var mCountDownUtil: CountDownUtil? = null

    override fun setStatusBar(statusBarAlpha: Int) {
        CommonVariable.life = true
        // On M and later the status bar gets gray text through StatusBarUtil; older versions use
        // the base class styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarGrayText(this, false)
        } else {
            super.setStatusBar(statusBarAlpha)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_retrieve_password_activity
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        super.initView()

        val clearEditText = findViewById<ClearEditText>(R.id.ly_phone)
        val editPhone = clearEditText.findViewById<EditText>(R.id.custom_clear_edt)
        editPhone.hint = "请输入您的登录帐号或者绑定手机号码"
        // The 10dp left padding is converted to pixels for the current display density.
        editPhone.setPadding(DisplayUtil.dip2px(applicationContext, 10f), 0, 0, 0)

        val passwordEditText = findViewById<PasswordEditText>(R.id.ly_password_new)
        val passwordEdtPhone = passwordEditText.findViewById<EditText>(R.id.custom_password_edt)
        passwordEdtPhone.hint = "输入新密码"
        passwordEdtPhone.setPadding(DisplayUtil.dip2px(applicationContext, 10f), 0, 0, 0)
    }

    override fun setListener() {
        super.setListener()
        // The text counts as a phone number only if it is all digits. Then it must be 11 digits
        // long, pass isPhone, and not start with 144, so 14412345678 is rejected. Because the
        // length is checked first, substring(0, 3) cannot go out of range. Non-numeric account
        // names skip all of these checks.
        findViewById<Button>(R.id.btn_code).setOnClickListener {
            val phone = getPhoneStr()
            if (phone.isBlank()) {
                ToastUtil.showToast("帐号不能为空")
                return@setOnClickListener
            }
            if (MatcherUtil.isNumber(phone)) {
                if (phone.length != 11) {
                    ToastUtil.showToast("手机号码格式错误!")
                    return@setOnClickListener
                }
                if (!MatcherUtil.isPhone(phone)) {
                    ToastUtil.showToast("手机号码格式错误!")
                    return@setOnClickListener
                }
                val trimPhone = phone.trim()
                val substring = trimPhone.substring(0, 3)
                if (substring.toInt() == 144) {
                    ToastUtil.showToast("手机号码格式错误!")
                    return@setOnClickListener
                }
            }
            // Only a PhoneBean result is handled. Its phoneNo becomes userPhone, which the submit
            // button and getMsgCode depend on.
            mPresenter.add("userName", phone).get(RetrofitHelper.center::getUserPhone) {
                if (it is PhoneBean){
                    userPhone = it.phoneNo
                    if (phoneDiaog == null) {
                        phoneDiaog = TipDialog
                    }
                    // For an 11-digit number this takes substring(7, 11), the last four digits; it
                    // needs phoneNo to have at least four characters.
                    phoneDiaog!!.instance("拾怡将给您的帐号关联的尾号${userPhone!!.substring(userPhone!!.length - 4, userPhone!!.length)}手机发送验证码", "", false, true)
                    phoneDiaog!!.setViewShow(true, false, "确定", "取消", R.color.blue, R.color.blue)
                    phoneDiaog!!.show(fragmentManager, "CustomerDetActivity")
                    // Confirming the dialog sends the code to the phone the server returned, not
                    // to the typed text.
                    phoneDiaog!!.setOnAffirmClickListener {
                        getMsgCode(userPhone!!)
                    }
                }
            }
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // The branches are checked in order, so only the first missing field is reported. A
            // null userPhone means no lookup has returned a PhoneBean yet.
            when {
                getPhoneStr().isBlank() -> ToastUtil.showToast("帐号或手机号码不能为空")
                getCodeStr().isBlank() -> ToastUtil.showToast("验证码不能为空")
                getNewPasswordStr().isBlank() -> ToastUtil.showToast("密码不能为空")
                userPhone == null -> ToastUtil.showToast("请先获取验证码")
                else -> {
                    // The single password field fills both newPassword and confPassword.
                    mPresenter.add("phoneNo", userPhone!!)
                            .add("shortMessValCode", getCodeStr())
                            .add("newPassword", getNewPasswordStr())
                            .add("confPassword", getNewPasswordStr())
                            .post(RetrofitHelper.center::retrievePassword)
                }
            }
        }


        // All three inputs send text changes to isChange.
        findViewById<ClearEditText>(R.id.ly_phone).setOnChangeListener {
            isChange()
        }
        findViewById<PasswordEditText>(R.id.ly_password_new).setOnChangeListener {
            isChange()
        }
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : EditTextChangeListener() {
            override fun onChange() {
                isChange()
            }
        })
        findViewById<TextView>(R.id.tv_pwd_back).setOnClickListener {
            finish()
        }
    }


    /**
     * Assigned the TipDialog object on the first successful lookup and reused after that.
     */
    private var phoneDiaog: TipDialog? = null
    var userPhone:String? = null
    /**
     * CountDownUtil.show gets 60 seconds and the code button, and the lambda passed to it runs the
     * sendMsg request with the phone and type false.
     */
    fun getMsgCode(phone: String) {
        if (mCountDownUtil == null) {
            mCountDownUtil = CountDownUtil()
        }
        else{
            mCountDownUtil?.cancel()
        }
        mCountDownUtil?.show(60L, findViewById<Button>(R.id.btn_code)) {
            applySchedulers(RetrofitHelper.center.sendMsg(BasePresenter.paramsFactory
                    .add("phoneNo", phone)
                    .add("type", false)
                    .buildRequestBody()))
                    .subscribe(Consumer<BaseBean> {
                        if (it.isSuccess()) {
                            ToastUtil.showToast("验证码发送成功")
                        } else {
                            ToastUtil.showToast("验证码发送失败：${it.failureDetail ?: ""}")
                            // When the server reports failure, the countdown is stopped and the
                            // button is returned to its enabled state, label and blue background,
                            // so the user can ask again right away.
                            mCountDownUtil?.cancel()
                            findViewById<Button>(R.id.btn_code).run {
                                isEnabled = true
                                text = "获取验证码"
                                setBackgroundResource(R.drawable.shape_bg_blue_5)
                            }
                        }
                    }, Consumer { throwable ->
                        ToastUtil.showToast(throwable.message ?: "")
                    })
        }
    }

    /**
     * Reads the trimmed lengths of the three inputs on each text change.
     */
    private fun isChange() {
        val phoneLength = getPhoneStr().length
        val codeLength = getCodeStr().length
        val passwordLength = getNewPasswordStr().length
    }

    /**
     * Every getter trims its text, so a whitespace-only entry counts as blank and surrounding
     * spaces are never sent.
     */
    private fun getPhoneStr(): String {
        return findViewById<ClearEditText>(R.id.ly_phone).findViewById<EditText>(R.id.custom_clear_edt).text.toString().trim()
    }

    private fun getCodeStr(): String {
        return findViewById<EditText>(R.id.edt_code).text.toString().trim()
    }

    private fun getNewPasswordStr(): String {
        return findViewById<PasswordEditText>(R.id.ly_password_new).findViewById<EditText>(R.id.custom_password_edt).text.toString().trim()
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Shows a dialog the user cannot cancel; confirming it opens LoginActivity and closes this
     * screen, so the new password must be used to sign in.
     */
    override fun onSuccess(any: Any?) {
        showTipSingleNoCancelableDialog("密码修改成功,需要重新登录").setOnAffirmClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * When the screen pauses, the phone dialog, if one was created, is reconfigured with empty
     * labels and zero colors.
     */
    override fun onPause() {
        super.onPause()
        phoneDiaog?.let {
            it.setViewShow(false, true, "", "", 0, 0)
        }
    }
}
