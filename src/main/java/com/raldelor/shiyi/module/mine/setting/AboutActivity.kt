/*
 * Fills the about screen: the layout's description is prefixed with two characters that are drawn
 * invisibly so they indent it, and the app's version name is shown below it.
 */
package com.raldelor.shiyi.module.mine.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.utils.AppUtil
import kotlinx.android.synthetic.main.mine_setting_about_us_activity.*

class AboutActivity : BaseAppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val word = "缩进" + tv_describe.text.toString()

        tv_describe.text = SpannableStringBuilder(word).apply {
            // Color 0 is fully transparent, so the two prepended characters (indexes 0 to 2, end
            // exclusive) still take up width and act as a first-line indent.
            setSpan(ForegroundColorSpan(0), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        val versionName = AppUtil.getVersionName(this@AboutActivity)
        tv_version_code.text = "版本号 V$versionName"
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_setting_about_us_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
