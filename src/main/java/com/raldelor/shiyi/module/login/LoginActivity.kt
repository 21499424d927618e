/*
 * Runs the sign-in screen: it prefills account and password from the "login" preferences and posts
 * them through the presenter's builder to the center login call. Text changes in either input
 * recolor the login button, and a click checks both fields before posting. onSuccess stores the
 * token, user and domain in CommonVariable, then routes by organization number, approval status,
 * expiry and first-login flag. Only the jumpMain route saves the credentials and closes the
 * screen. initView registers with EventBus and onDestroy unregisters, so the two must stay paired.
 */
package com.raldelor.shiyi.module.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.EditText
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.MessageEvent
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.login.LoginBean
import com.raldelor.shiyi.db.helper.ClientHelper
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.module.WebActivity
import com.raldelor.shiyi.module.mine.rzjg.RZJGActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.StatusBarUtil
import com.raldelor.shiyi.utils.ToastUtil

import kotlinx.android.synthetic.main.login_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Returns a new QuickPresenter, which the login button fills with fields and posts.
     */
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_activity
    }

    override fun setStatusBar(statusBarAlpha: Int) {
        CommonVariable.life = true
        // On API 23 and above the status bar gets gray icons; older versions fall back to the base
        // styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarGrayText(this, false)
        } else {
            super.setStatusBar(statusBarAlpha)
        }
        // Records in static AppUtil flags whether storage read and camera access are granted at
        // this moment.
        AppUtil.isReadPermissions = RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        AppUtil.isTakePic = RxPermissions(this).isGranted(Manifest.permission.CAMERA)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)

        // The empty default leaves both fields blank when no login has been saved yet.
        val userName = SharedPrefsUtil.getValue(this, "login", "userName", "")
        val password = SharedPrefsUtil.getValue(this, "login", "password", "")

        val drawableAccount  = ContextCompat.getDrawable(applicationContext, R.mipmap.login_number)
        val drawablePassword  = ContextCompat.getDrawable(applicationContext, R.mipmap.login_pwd)

        // setCompoundDrawables draws with the drawable's own bounds, so without these calls the
        // icons would have zero size.
        drawableAccount?.setBounds(0, 0, drawableAccount.intrinsicWidth, drawableAccount.intrinsicHeight)
        drawablePassword?.setBounds(0, 0, drawablePassword.intrinsicWidth, drawablePassword.intrinsicHeight)

        // Both input containers wrap an EditText, which is reached by its inner id.
        val accountEdt = ly_edt_account.findViewById<EditText>(R.id.custom_clear_edt)
        accountEdt.setCompoundDrawables(drawableAccount, null, null, null)
        // Converts a 10dp gap between icon and text into pixels for the current screen density.
        accountEdt.compoundDrawablePadding = DisplayUtil.dip2px(applicationContext, 10f)
        accountEdt.hint = "请输入手机号"
        accountEdt.setText(userName)

        val passwordEdt = ly_password.findViewById<EditText>(R.id.custom_password_edt)
        passwordEdt.setCompoundDrawables(drawablePassword, null, null, null)
        passwordEdt.compoundDrawablePadding = DisplayUtil.dip2px(applicationContext, 10f)
        passwordEdt.hint = "请输入密码"
        passwordEdt.setText(password)
        val register = findViewById<TextView>(R.id.tv_user_agreement)
        val paint = register.paint
        // Assigning the flags makes the agreement link draw underlined.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClientHelper.clear()
    }

    override fun initData(savedInstanceState: Bundle?) {
        //首次登录
        val first = SharedPrefsUtil.getValue(this, "user", "first", true)
        if (first) {
            AppUtil.getReadPermission(this)
        }
        if (first) {
            AppUtil.getTakePic(this)
        }
        SharedPrefsUtil.putValue(this, "user", "first", false)
        LogUtil.i("push", "LoginActivity")
    }

    /**
     * Re-reads and trims on every access, so input of only spaces counts as empty: "  " becomes
     * "".
     */
    private val accountStr: String
        get() = ly_edt_account.findViewById<EditText>(R.id.custom_clear_edt).text.toString().trim()
    private val passwordStr: String
        get() = ly_password.findViewById<EditText>(R.id.custom_password_edt).text.toString().trim()

    override fun setListener() {
        super.setListener()

        // Either field changing re-evaluates the button color from both values.
        ly_edt_account.setOnChangeListener { onChange() }
        ly_password.setOnChangeListener { onChange() }
        tv_register.setOnClickListener {//申请开户
            // Request code 0 has no branch in onActivityResult.
            startActivityForResult(Intent(this, ApplyUserActivity::class.java), 0)
        }
        tv_register_code.setOnClickListener {//注册, which hands the account back (request 1)
            // Request code 1 is the only one whose result refills the account field.
            startActivityForResult(Intent(this, RegisterActivity::class.java), 1)
        }
        btn_login.setOnClickListener {
            if (accountStr.isEmpty()) {
                ToastUtil.showToast("账号不能为空")
            } else if (passwordStr.isEmpty()) {
                ToastUtil.showToast("密码不能为空")
            } else {
                // Sends the trimmed values; onSuccess later casts its result to LoginBean.
                mPresenter.add("userName", accountStr)
                        .add("password", passwordStr)
                        .post(RetrofitHelper.center::login)
            }
        }
        tv_forget_password.setOnClickListener { startActivity(Intent(this, RetrievePasswordActivity::class.java)) }
        tv_user_agreement.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }
        tv_rule.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "隐私政策")
            bundle.putString("url", "file:///android_asset/privacy.html")
            startActivity(Intent(this, WebActivity::class.java).putExtras(bundle))
        }
    }

    private fun onChange() {
        // Both values are already trimmed, so isBlank acts the same as isEmpty here; the color is
        // only a hint, since the click handler still validates.
        if (accountStr.isNotEmpty() && !passwordStr.isBlank()) {
            btn_login.setBackgroundResource(R.drawable.shape_bg_blue_24)
        } else {
            btn_login.setBackgroundResource(R.drawable.shape_bg_gray_light_24)
        }
    }

    override fun onSuccess(any: Any?) {
        // The cast needs a non-null LoginBean; null or any other type throws.
        val bean = any as LoginBean
        // A null token is stored as an empty string in both token fields.
        CommonVariable.commonToken = bean.token ?: ""
        CommonVariable.user = bean.user
        CommonVariable.token = bean.token ?: ""
        CommonVariable.domainName = bean.domainName ?: ""

        // A missing user or blank organization number opens RZJGActivity and leaves this screen
        // open.
        if (bean.user?.organizationNo.isNullOrBlank()) {
            startActivity(Intent(this, RZJGActivity::class.java))
        } else {
            // Uppercasing lets "p" match "P"; a null status or an unlisted code does nothing.
            when (bean.approvalStatus?.toUpperCase()) {
                "N" -> {
                    val tip = "您的认证申请还在审核中，请耐心等待，客服电话400-000-0000"
                    showTipSingleNoCancelableDialog(tip)
                }
                "P" -> {
                    when {
                        // Expiry is checked first, so an expired account with first-login flag "T"
                        // sees the expiry dialog, not the profile prompt.
                        bean.expireTime <= 0 -> {
                            val tip = "套餐未购买或已到期，请联系您的客服签订合同，客服电话400-000-0000"
                            showTipSingleNoCancelableDialog(tip)
                        }
                        bean.user?.firstLoginFlag == "T" -> {
                            // Confirming opens PerfectInfoActivity with the current field values;
                            // this screen stays on the back stack.
                            showTipSingleNoCancelableDialog("首次登陆，请先完善资料").setOnAffirmClickListener {
                                startActivity(Intent(this, PerfectInfoActivity::class.java)
                                        .putExtras(Bundle().apply {
                                            putString("account", accountStr)
                                            putString("password", passwordStr)
                                            putString("phone", bean.user?.phoneNo)
                                        }))
                            }
                        }
                        else -> jumpMain()
                    }
                }
                "NP" -> {
                    val tip = "您的认证申请认证失败，客服电话400-000-0000"
                    showTipSingleNoCancelableDialog(tip)
                }
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    private fun jumpMain() {
        // Credentials are written only on this path, so the prefill in initView shows the last
        // login that reached the main screen.
        SharedPrefsUtil.putValue(this, "login", "userName", accountStr)
        SharedPrefsUtil.putValue(this, "login", "password", passwordStr)
        getIntent()
        val b = Bundle()
        // MainActivity receives newMsg false; finish keeps Back from returning to login.
        b.putBoolean("newMsg", false)
        val chat = Intent(this, MainActivity::class.java)
        chat.putExtras(b)
        startActivity(chat)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1 -> {//登录页面，名字自动填充到自己的id框里
                // Missing extras or an empty name leave the current account text unchanged.
                val name = data?.extras?.getString("account") ?: ""
                if (name.isNotEmpty()) {
                    ly_edt_account.findViewById<EditText>(R.id.custom_clear_edt).setText(name)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(any: MessageEvent) {
    }
}
