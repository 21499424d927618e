/*
 * Mirrors the shake and tone notification flags held in CommonVariable onto two switches and a
 * summary label, and writes each switch change straight back to those flags. Both flags are saved
 * under "user_setting" when the screen stops, and the label shows the on text whenever at least
 * one flag is on.
 */
package com.raldelor.shiyi.module.mine.setting

import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.utils.SharedPrefsUtil
import kotlinx.android.synthetic.main.mine_setting_new_message_notify_activity.*

class NewMessageNotifyActivity : BaseAppCompatActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.mine_setting_new_message_notify_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        switch_shake.isChecked = CommonVariable.shake
        switch_voice.isChecked = CommonVariable.tones
        tv_isOpen.text = if (CommonVariable.shake || CommonVariable.tones) "已开启" else "已关闭"
    }

    override fun setListener() {
        super.setListener()
        switch_voice.setOnCheckedChangeListener { _, isChecked ->
            CommonVariable.tones = isChecked
            // Each listener reads the other switch's current state because the label depends on
            // both; with tones turned off and shake still on, the label still shows the on text.
            val isOpen = switch_shake.isChecked
            tv_isOpen.text = if (isOpen || isChecked) "已开启" else "已关闭"
        }
        switch_shake.setOnCheckedChangeListener { _, isChecked ->
            CommonVariable.shake = isChecked
            val isOpen = switch_voice.isChecked
            tv_isOpen.text = if (isOpen || isChecked) "已开启" else "已关闭"
        }
    }

    override fun onStop() {
        super.onStop()
        SharedPrefsUtil.putValue(this, "user_setting", "notice_shake", CommonVariable.shake)
        SharedPrefsUtil.putValue(this, "user_setting", "notice_tones", CommonVariable.tones)

    }

}
