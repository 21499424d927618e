/*
 * Shows one web page, taking its screen title and address from the launching intent's extras, with
 * fixed fallbacks.
 */
package com.raldelor.shiyi.module

import android.os.Bundle
import android.webkit.WebView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity

class WebActivity : BaseAppCompatActivity() {
    override fun setToolbar() {
        super.setToolbar()
        title = intent?.extras?.getString("title") ?: "示例企业版用户协议"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the intent, its extras or the "url" entry is missing, the built-in agreement address
        // is loaded instead.
        findViewById<WebView>(R.id.webView)
            .loadUrl(this.intent?.extras?.getString("url") ?: "https://agreement-host.example/user-management/agreement.html")
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }
}
