package com.raldelor.shiyi.module.login

import android.os.Bundle

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.utils.LogUtil

class TempActivity : BaseAppCompatActivity() {
    override fun getLayoutRes(): Int = R.layout.common_recyclerview

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // Logs under the same "push" tag as SplashActivity, so both entry points appear in one log
        // filter.
        LogUtil.i("push", "TempActivity")
    }

    override fun onPause() {
        super.onPause()
        finish()
    }
}
