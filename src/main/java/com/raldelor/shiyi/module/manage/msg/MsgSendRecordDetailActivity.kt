/*
 * Shows a send-record detail layout. initData is empty, so this screen loads and fills in no data.
 */
package com.raldelor.shiyi.module.manage.msg

import android.os.Bundle

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity

class MsgSendRecordDetailActivity : BaseAppCompatActivity() {
    override fun getLayoutRes(): Int = R.layout.manage_msg_send_mass_detali_activity

    override fun initData(savedInstanceState: Bundle?) {

    }
}
