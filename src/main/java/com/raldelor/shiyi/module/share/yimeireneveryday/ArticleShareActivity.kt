/*
 * Shows an article page in a WebView and lets the user share it to WeChat and WeChat Moments.
 * initView configures the WebView and installs a client that only logs page events and cancels on
 * SSL errors. initData reads the URL and title from the intent extras and loads the page.
 * setListener wires the toolbar's right-hand text as the share button. shareT builds a Umeng web
 * card from the activity title, the description and the app logo, using either the intent's bdUrl
 * or a link that the server returns for the article.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.module.share.ShareListener
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.setVisible

/**
 * 分享文章详情
 */

class ArticleShareActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_article_information_share_activity
    }

    override fun setToolbar() {
        super.setToolbar()
        // The toolbar's right-hand text is the share trigger that setListener wires up.
        findViewById<TextView>(R.id.tv_toolbar_right).text = "分享"
        findViewById<TextView>(R.id.tv_toolbar_right).setVisible(false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        findViewById<WebView>(R.id.share_webView).settings.run {
            this.setSupportZoom(false)//支持缩放(设置系统默认大小)
            this.builtInZoomControls = false  //设置内置的缩放控件
        }
        // This block runs after the one above, so its zoom settings (setSupportZoom true,
        // builtInZoomControls true) are the values in effect.
        findViewById<WebView>(R.id.share_webView).settings.run {
            //启用JavaScript
            this.javaScriptEnabled = true
            //开启 DOM storage API 功能
            this.domStorageEnabled = true
            //自适应屏幕
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            //支持内部缩放(设置自定义大小)
            this.setSupportZoom(true)
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            this.builtInZoomControls = true
            // 隐藏原生的缩放控件
            this.displayZoomControls = false
            //不使用缓存
            this.cacheMode = WebSettings.LOAD_NO_CACHE
            //设置可以访问文件
            this.allowFileAccess = true
            //多窗口
            this.javaScriptCanOpenWindowsAutomatically = true
            //支持自动加载图片
            this.loadsImagesAutomatically = true
            this.defaultTextEncodingName = "utf-8"//设置编码格式
        }
        //设置https-与http-加载url
        if (Build.VERSION.SDK_INT >= 21) {
            // Pages served over https do not load http sub-resources; only applied
            // from API 21, where mixedContentMode exists.
            findViewById<WebView>(R.id.share_webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        findViewById<WebView>(R.id.share_webView).webChromeClient = WebChromeClient()
        // Setting a WebViewClient keeps link navigation inside this WebView, because
        // shouldOverrideUrlLoading is not overridden.
        findViewById<WebView>(R.id.share_webView).webViewClient = webClient()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, and a missing title falls back to the app name.
        val url = intent.extras?.getString("bdUrl") ?: ""//URL地址
        val title = intent.extras?.getString("title") ?: getString(R.string.app_name)
        // The title set here is what shareT later reads as the share card title.
        setTitle(title)
        LogUtil.d("Webview-加载URL/$url")
        // Only a non-blank URL reaches loadUrl, so a blank one leaves the WebView empty.
        if (url.isNotBlank())
            if (TextUtils.isEmpty(url))
                ToastUtil.showToast("URL地址为空,无法加载!")
            else
                findViewById<WebView>(R.id.share_webView).loadUrl(url)
    }

    override fun setListener() {
        super.setListener()
        // The extras are read once when the listener is set up and captured by the click handler
        // below.
        val articleNo = intent?.extras?.getString("articleNo") ?: ""
        val descriptionStr = intent?.extras?.getString("description") ?: ""
        val url = intent.extras?.getString("bdUrl") ?: ""//URL地址
        // isBannerF defaults to false when absent, which forces the server path on click.
        var bStr = intent.extras?.getBoolean("isBannerF") ?: false


        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With a non-empty bdUrl and isBannerF true, that URL is shared directly; if
                // either is missing, a share link is requested for articleNo instead.
                if (url.length > 0 && bStr) {
                    shareT(url, descriptionStr)
                } else {
                    // The parameters are accumulated on the presenter and posted to createShares.
                    // The callback shares only when the response is a ShareBean, and a null
                    // shareUrl becomes an empty string.
                    mPresenter.add("type", "V2_ARTICLE_B")
                            .add("articleNo", articleNo)
                            .post(RetrofitHelper.center::createShares) { any ->
                                if (any is ShareBean) {
                                    shareT(any.shareUrl ?: "", descriptionStr)
                                }
                            }
                }
            }
        })
    }


    /**
     * Results arrive through the post callbacks, so nothing is handled here.
     */
    override fun onSuccess(any: Any?) {

    }

    private class webClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LogUtil.d("Webview加载-开始加载$url")
        }

        /**
         * On API 23 and above, the early return skips this overload's own log line, and only the
         * older overload below logs an error code.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?/*api23以上*/) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return//api23及以上直接返回
            LogUtil.d("Webview加载-失败-")
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?/*api23以下*/) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            LogUtil.d("Webview加载-失败//$errorCode")

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            LogUtil.d("Webview加载-完毕-$url")
        }

        //SSL证书错误时取消加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops the load instead of proceeding past a certificate error; a null
            // handler is ignored.
            handler?.cancel()
        }
    }

    /**
     * 分享方法
     *
     * @param  url 分享链接
     * @param  descriptionStr 文章描述
     */
    fun shareT(url: String, descriptionStr: String) {
        // The card title comes from the activity title set in initData. The display list limits
        // the panel to WeChat and Moments, and ShareListener receives the share result.
        val web = UMWeb(url)
        val image = UMImage(this, R.mipmap.logo)
        web.title = title.toString()//标题
        web.setDescription(descriptionStr)//描述
        web.setThumb(image)  //缩略图
        ShareAction(this@ArticleShareActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(ShareListener())
                .open()
    }

}
