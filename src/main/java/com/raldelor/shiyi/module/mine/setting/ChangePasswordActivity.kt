/*
 * Lets the user change the password: three input rows are found by ids inside included layouts,
 * checked locally on submit, and only then passed to ChangePhonePresenter. The presenter reports
 * back through the IChangeUserInfoView callbacks, and onSuccess sends the user to log in again.
 */
package com.raldelor.shiyi.module.mine.setting

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.module.login.LoginActivity
import com.raldelor.shiyi.module.login.RetrievePasswordActivity
import com.raldelor.shiyi.mvp.presenter.mine.ChangePhonePresenter
import com.raldelor.shiyi.mvp.view.MineController
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.R
import kotlinx.android.synthetic.main.mine_settings_change_password_activity.*

class ChangePasswordActivity : BaseMVPAppCompatActivity<MineController.IChangeUserInfoView, ChangePhonePresenter>(), MineController.IChangeUserInfoView {

    override fun initView() {
        super.initView()
        // The old-password row uses the clear-button edit text id, while both new-password rows
        // use the password edit text id, so each lookup here and in the submit handler must match
        // that row's included layout.
        ly_password_old.findViewById<EditText>(R.id.custom_clear_edt).apply {
            hint = "输入原密码"
            setPadding(DisplayUtil.dip2px(applicationContext, 10f), 0, 0, 0)
        }

        ly_password_new.findViewById<EditText>(R.id.custom_password_edt).apply {
            hint = "输入新密码"
            setPadding(DisplayUtil.dip2px(applicationContext, 10f), 0, 0, 0)

        }

        ly_password_new2.findViewById<EditText>(R.id.custom_password_edt).apply {
            hint = "确认新密码"
            setPadding(DisplayUtil.dip2px(applicationContext, 10f), 0, 0, 0)
        }
    }

    override fun setListener() {
        super.setListener()
        btn_submit.setOnClickListener {
            val passwordOld = ly_password_old.findViewById<EditText>(R.id.custom_clear_edt).text.toString().trim()
            val passwordNew = ly_password_new.findViewById<EditText>(R.id.custom_password_edt).text.toString().trim()
            val passwordNew2 = ly_password_new2.findViewById<EditText>(R.id.custom_password_edt).text.toString().trim()

            // Checks run in order and stop at the first failure: with old "abc" and new "12345",
            // the length rule fails (5 < 6) before the two new entries are ever compared, and both
            // entries are trimmed before comparing.
            when {
                passwordOld.isNullOrBlank() -> ToastUtil.showToast("原密码不能为空")
                passwordNew.isBlank() or (passwordNew.length < 6) -> ToastUtil.showToast("新密码不能为空或者长度不能小于6位")
                passwordNew2 != passwordNew -> ToastUtil.showToast("新密码两次输入不一致")
                else -> mPresenter.changePassword(passwordOld, passwordNew, passwordNew2)
            }
        }
        // Recovery opens on top without finishing this screen, so back returns here.
        tv_retrieve_password.setOnClickListener {
            startActivity(Intent(this, RetrievePasswordActivity::class.java))
        }
    }

    override fun initPresenter(): ChangePhonePresenter {
        return ChangePhonePresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_settings_change_password_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onSuccess(any: Any?) {
        // LoginActivity opens and this screen finishes only once the dialog's confirm button is
        // tapped.
        showTipDialog("密码修改成功,需要重新登录").setOnAffirmClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    override fun onSendCodeSuccess() {
    }

    override fun onSendCodeFailed(msg: String?) {
    }

}
