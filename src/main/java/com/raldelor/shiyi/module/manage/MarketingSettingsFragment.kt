/*
 * Builds the marketing management menu: it inflates a layout of clickable rows, sets which rows
 * are visible, and makes each row open its own activity. Both initData and setListener look rows
 * up through requireView, so they work only once the fragment's view exists. Visibility and click
 * handling are set independently of each other.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseFragment
import com.raldelor.shiyi.module.login.CardDisplayHomeActivity
import com.raldelor.shiyi.module.manage.booking.BookingManageActivity
import com.raldelor.shiyi.module.manage.sms.SmsMainActivity
import com.raldelor.shiyi.utils.setVisible

class MarketingSettingsFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.manage_marketing_settings_fragment

    /**
     * Visibility calls run in order, so for the display-settings row the final setVisible(false)
     * decides the outcome whatever the user type.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 仅 BOSS 用户可见营销展示设置
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_display_settings).setVisible(
            CommonVariable.user?.userType == "BOSS"
        )
        // The SMS push row is hidden for every user.
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_sms_push).setVisible(
            false
        )
        // 营销展示设置最终对所有用户隐藏
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_display_settings).setVisible(false)
    }

    override fun setListener() {
        super.setListener()
        // Each click starts a new activity, using the hosting activity as the Intent's context.
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_display_card).setOnClickListener {
            startActivity(Intent(activity, CardDisplayHomeActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.ly_booking_management).setOnClickListener {
            startActivity(Intent(activity, BookingManageActivity::class.java))
        }
        // The two hidden rows still open the screens they name.
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_display_settings).setOnClickListener {
            startActivity(Intent(activity, MarketingDisplaySettingsActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.ly_marketing_sms_push).setOnClickListener {
            startActivity(Intent(activity, SmsMainActivity::class.java))
        }
    }
}
