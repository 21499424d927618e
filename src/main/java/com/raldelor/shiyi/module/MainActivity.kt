package com.raldelor.shiyi.module

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.module.clicent.ClientFragment
import com.raldelor.shiyi.module.login.LoginActivity
import com.raldelor.shiyi.module.manage.ManageFragment
import com.raldelor.shiyi.module.mine.MineFragment
import com.raldelor.shiyi.module.share.ShareActivity
import com.raldelor.shiyi.service.SmackConService
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.StatusBarUtil

import kotlinx.android.synthetic.main.main_activity.*

/**
 * The home screen after login: a tab host for the client, marketing and mine pages, with an entry
 * to the share and tools hub. Extras: "newMsg" (read and logged; the client tab opens first),
 * "isFinish" (sent after the server asked for a new login) ends the session and goes to Login.
 */
class MainActivity : BaseAppCompatActivity() {

    private var mFragment: Fragment? = null
    private val mFragments = mutableMapOf<Int, Fragment>()

    override fun getLayoutRes(): Int = R.layout.main_activity

    override fun setStatusBar(statusBarAlpha: Int) {
        // Each tab sizes its own v_status_bar spacer, so the pages draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarGrayText(this, false)
        } else {
            super.setStatusBar(statusBarAlpha)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (intent?.extras?.getBoolean("isFinish", false) == true) {
            toLogin()
            return
        }
        // Chat and presence need the IM service from here on.
        SmackConService.startAfterLogin(this)
        // The client tab opens first. It is also where new messages are read (customers and their
        // chats), so newMsg needs no other tab; it is logged under "push" like the other entries.
        val newMsg = intent?.extras?.getBoolean("newMsg", false) ?: false
        LogUtil.i("push", "MainActivity newMsg=$newMsg")
        rg_main_tab.check(R.id.rb_main_client)
    }

    override fun setListener() {
        super.setListener()
        rg_main_tab.setOnCheckedChangeListener { _, checkedId -> switchFragment(checkedId) }
        tv_main_share.setOnClickListener {
            startActivity(Intent(this, ShareActivity::class.java))
        }
        switchFragment(rg_main_tab.checkedRadioButtonId)
    }

    /**
     * The page of each tab, made on its first visit.
     */
    private fun newTabFragment(checkedId: Int): Fragment? = when (checkedId) {
        R.id.rb_main_client -> ClientFragment()
        R.id.rb_main_manage -> ManageFragment()
        R.id.rb_main_mine -> MineFragment()
        else -> null
    }

    /**
     * Shows the tab's page and hides the one shown before, as StoreActivity does.
     */
    private fun switchFragment(checkedId: Int) {
        val fragment = mFragments[checkedId] ?: newTabFragment(checkedId)?.also { mFragments[checkedId] = it }
        if (fragment == null || mFragment == fragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        mFragment?.let { transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.main_frameLayout, fragment)
        }
        transaction.commitNowAllowingStateLoss()
        mFragment = fragment
    }

    /**
     * Ends the session and opens Login in a fresh task, so no screen of the old session stays
     * below it.
     */
    private fun toLogin() {
        CommonVariable.user = null
        CommonVariable.token = ""
        CommonVariable.commonToken = ""
        startActivity(Intent(this, LoginActivity::class.java)
                .putExtra("isFinish", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
