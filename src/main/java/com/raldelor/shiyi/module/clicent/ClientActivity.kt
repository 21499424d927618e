/*
 * Hosts a ClientFragment, passing it the userNode, cusUserNo and isOrg extras from the launching
 * intent as arguments, then puts it in the layout's container.
 */
package com.raldelor.shiyi.module.clicent

import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity

class ClientActivity : BaseAppCompatActivity() {

    override fun getLayoutRes(): Int = R.layout.client_activity

    override fun initData(savedInstanceState: Bundle?) {
        val userNode = intent?.extras?.getInt("userNode") ?: 0
        // Without a cusUserNo extra, the current user's userNo from CommonVariable is used, and
        // this can still be null.
        val cusUserNo = intent?.extras?.getString("cusUserNo") ?: CommonVariable.user?.userNo
        val isOrg = intent?.extras?.getBoolean("isOrg") ?: false
        val clientFragment = ClientFragment().apply {
            arguments = Bundle().apply {
                putInt("userNode", userNode)
                putString("cusUserNo", cusUserNo)
                putBoolean("isOrg", isOrg)
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.client_FrameLayout, clientFragment).commitAllowingStateLoss()
    }
}
