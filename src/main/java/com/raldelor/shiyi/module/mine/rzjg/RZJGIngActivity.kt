/*
 * Shows the state of an organization certification request passed in the intent extras under
 * "data", filling the status, message and button texts for the pending ("N") and rejected ("NP")
 * approval states. A tap then reads the button's own label: the rejection label opens RZJGActivity
 * and closes this screen, and any other label just closes it.
 */
package com.raldelor.shiyi.module.mine.rzjg

import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean
import kotlinx.android.synthetic.main.mine_rzjg_ing_activity.*

class RZJGIngActivity : BaseAppCompatActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.mine_rzjg_ing_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent?.extras
        val beanJG: OrganizationInfoBean? = bundle?.getParcelable("data")
        // Any other status, or a missing bean, leaves the layout's default texts in place, so the
        // click handler falls back to plain finish().
        when (beanJG?.organization?.approvalStatus) {
            "N" -> {
                tv_type.text = "认证中..."
                tv_content.text = "认证结果将以短信的方式发给你"
                btn_submit.text = "确认"
            }
            "NP" -> {
                tv_type.text = "认证失败"
                tv_content.text = beanJG?.approvalRemark ?: ""
                btn_submit.text = "重新认证"
            }
        }
    }

    override fun setListener() {
        super.setListener()
        btn_submit.setOnClickListener {
            when (btn_submit.text.toString().trim()) {
                 "重新认证" -> {
                    val intent = Intent(this, RZJGActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                else -> finish()
            }
        }
    }

}
