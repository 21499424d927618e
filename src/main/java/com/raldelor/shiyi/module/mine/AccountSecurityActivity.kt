/*
 * Shows the current user's name from CommonVariable.user on the account security screen and opens
 * ChangePasswordActivity from the change-password row. The name is read once in initView, so a
 * change made elsewhere appears only when the view is built again.
 */
package com.raldelor.shiyi.module.mine

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.module.mine.setting.ChangePasswordActivity

class AccountSecurityActivity: BaseAppCompatActivity() {

    override fun getLayoutRes(): Int = R.layout.mine_settings_account_security_activity

    override fun initView() {
        super.initView()
        val tvAccount = findViewById<TextView>(R.id.tv_account)
        val user = CommonVariable.user
        // A null user leaves the label empty instead of throwing, because of the safe call.
        tvAccount.text = user?.userName
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
        super.setListener()
        findViewById<RelativeLayout>(R.id.ly_change_password).setOnClickListener {
            val intent = Intent(this@AccountSecurityActivity, ChangePasswordActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


}
