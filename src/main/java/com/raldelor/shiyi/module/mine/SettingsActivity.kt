/*
 * Runs the settings screen, which opens the account security, about and new-message screens, and
 * handles logout. Logout needs the user to confirm a dialog first. It then unbinds the push alias,
 * clears the saved password, logs out the chat connection held in conService and clears the global
 * user. Finally it restarts at LoginActivity in a fresh task and ends the process.
 */
package com.raldelor.shiyi.module.mine

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import cn.jpush.android.api.JPushInterface
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.module.login.LoginActivity
import com.raldelor.shiyi.module.mine.setting.AboutActivity
import com.raldelor.shiyi.module.mine.setting.NewMessageNotifyActivity
import com.raldelor.shiyi.receiver.TagAliasOperatorHelper
import com.raldelor.shiyi.service.SmackConService
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.SharedPrefsUtil

class SettingsActivity : BaseAppCompatActivity() {
    /**
     * Set in initData from AppUtil.imSer; if that was null it stays null and logout skips the chat
     * connection.
     */
    private var conService: SmackConService? = null

    override fun getLayoutRes(): Int {
        return R.layout.mine_settings_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (AppUtil.imSer != null) {
            conService = AppUtil.imSer
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<RelativeLayout>(R.id.ly_account_security).setOnClickListener({
            //账号安全
            startActivity(Intent(this, AccountSecurityActivity::class.java))
        })
        findViewById<RelativeLayout>(R.id.ly_about_us).setOnClickListener({
            //关于我们
            startActivity(Intent(this, AboutActivity::class.java))
        })
        findViewById<RelativeLayout>(R.id.ly_new_message_notify).setOnClickListener({
            //新消息通知
            startActivity(Intent(this, NewMessageNotifyActivity::class.java))
        })
        findViewById<Button>(R.id.btn_submit).setOnClickListener({
            //退出登录确认
            showTipDialog("确认退出", "提示").setOnAffirmClickListener {
                // Removes this device's push alias and the helper's record of it, so this user no
                // longer gets pushes here.
                JPushInterface.setAlias(this, CommonVariable.ALIAS, "");
                JPushInterface.deleteAlias(this, CommonVariable.ALIAS);
                TagAliasOperatorHelper.getInstance().remove(CommonVariable.ALIAS);

                //不自动登入
                SharedPrefsUtil.clearValue(this, "login", "password");
                if (conService != null) {
                    conService!!.logout()
                }
                CommonVariable.user = null
                val bundle = Bundle()
                bundle.putBoolean("isFinish", true)
                val i = Intent(this, LoginActivity::class.java)
                i.putExtras(bundle)
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return
                // to settings; LoginActivity gets isFinish true.
                i.addCategory(Intent.CATEGORY_HOME)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
                // Ends the process right after starting login, so nothing in memory, such as
                // AppUtil.imSer, carries over.
                System.exit(0)
            }
        })
    }
}
