/*
 * Menu screen with two entries: hospital settings opens HospitalInfoActivity in Display mode, and
 * doctor settings opens DoctorListActivity with no extras.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseAppCompatActivity

class MarketingDisplaySettingsActivity : BaseAppCompatActivity() {
    override fun getLayoutRes(): Int = R.layout.manage_marketing_display_settings_activity

    override fun setListener() {
        super.setListener()
        val lyHospitalSettings = findViewById<RelativeLayout>(R.id.ly_hospital_settings)
        lyHospitalSettings.setOnClickListener({
            // The Display page type is passed under the same "intent_pageType" key that
            // DoctorListActivity uses for DoctorAddActivity.
            val b = Bundle()
            b.putSerializable("intent_pageType", CommonVariable.PageEditType.Display)
            val intent: Intent = Intent(this, HospitalInfoActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        })
        val lyDoctorSettings = findViewById<RelativeLayout>(R.id.ly_doctor_settings)
        lyDoctorSettings.setOnClickListener({
            startActivity(Intent(this, DoctorListActivity::class.java))
        })
    }

    /**
     * Left empty because this screen loads no data and only reacts to clicks.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }
}
