/*
 * Shows a splash screen, tries a silent login with stored credentials, then after a timed wait
 * opens MainActivity or LoginActivity. initData calls login(), which posts the credentials through
 * the presenter and picks one of two timers. If a cached advert has a non-null o, it appears after
 * one second and runs a countdown. Otherwise the screen waits two seconds. onSuccess sets
 * isLoginSuccess, and jump() reads it when a timer ends. All timers live in mDisposables; pausing
 * clears them and resuming jumps at once.
 */
package com.raldelor.shiyi.module.login

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.GlideApp
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.login.AdvertBean
import com.raldelor.shiyi.bean.login.LoginBean
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.applySchedulers
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.StatusBarUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Set in onPause; once true, onResume skips whatever countdown remained and leaves straight
     * away.
     */
    private var isCountDownPause = false
    /**
     * Only onSuccess sets this, so it stays false if no credentials were stored, login fails, or
     * the answer arrives after jump() has run.
     */
    private var isLoginSuccess = false

    override fun setStatusBar(statusBarAlpha: Int) {
        CommonVariable.life = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarGrayText(this, false)
        } else {
            super.setStatusBar(statusBarAlpha)
        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun getLayoutRes(): Int = R.layout.login_splash_activity

    override fun initData(savedInstanceState: Bundle?) {
        val ly_advert = findViewById<FrameLayout>(R.id.ly_advert)
        // Starts invisible so onAdvert's fade-in begins from zero; with no advert the container
        // stays hidden.
        ly_advert.alpha = 0f
        // Both notification settings default to true when nothing has been saved yet.
        CommonVariable.shake = SharedPrefsUtil.getValue(this, "user_setting", "notice_shake", true)
        CommonVariable.tones = SharedPrefsUtil.getValue(this, "user_setting", "notice_tones", true)
        login()
        // The advert for the next start is fetched now; login() shows the one kept last time.
        mPresenter.get(RetrofitHelper.center::findAdvert) {
            SharedPrefsUtil.putValue(this, "splash", "advert", GsonUtil.GsonString(it))
        }
        LogUtil.i("push", "SplashActivity")
    }

    @SuppressLint("CheckResult")
    private fun login() {
        val userName = SharedPrefsUtil.getValue(this, "login", "userName", "")
        val password = SharedPrefsUtil.getValue(this, "login", "password", "")
        val advert = SharedPrefsUtil.getValue(this, "splash", "advert", "")
        // Both values must be non-empty to attempt a login; otherwise the user ends up on
        // LoginActivity.
        if (userName.isNotEmpty() && password.isNotEmpty()) {
            mPresenter.add("userName", userName)
                    .add("password", password)
                    .post(RetrofitHelper.center::login)
        }
        try {
            if (advert.isNotBlank()) {
                val advertBean = GsonUtil.GsonToBean(advert, AdvertBean::class.java)
                // A stored advert without an o payload falls through to onAdvertEmpty.
                if (advertBean?.o != null) {
                    mDisposables.add(Observable
                            .timer(1000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { onAdvert(advertBean.o!!) })
                    // Returning here keeps onAdvertEmpty from starting a second timer, so only one
                    // path drives jump().
                    return
                }
            }
            onAdvertEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            onAdvertEmpty()
        }
    }

    fun onAdvert(bean: AdvertBean.OBean) {
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f)
        val ly_advert = findViewById<FrameLayout>(R.id.ly_advert)
        // Grows the container from 10% scale and fully transparent to full size and opacity over
        // 200 ms.
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ly_advert, alpha, scaleX, scaleY)
        scaleAnimator.setDuration(200)
        scaleAnimator.interpolator = DecelerateInterpolator()
        scaleAnimator.start()
        GlideApp.with(BaseApplication.getInstance()).load(bean.picUrl)
                .error(R.mipmap.img_load_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<View>(R.id.ic_advert) as ImageView)
        findViewById<TextView>(R.id.tv_jump).setOnClickListener { jump() }
        // A null url is passed on as an empty string.
        findViewById<ImageView>(R.id.ic_advert).setOnClickListener { AppUtil.openBrowser(this@SplashActivity, bean.url ?: "") }
        val maxTimes = 3
        // counts down maxTimes..1, one step per second
        applySchedulers(Observable.interval(0, 1, TimeUnit.SECONDS).take(maxTimes.toLong())
                .map { aLong -> maxTimes - aLong }).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                // Registering the subscription lets onPause and jump() stop the countdown through
                // clear().
                mDisposables.add(d)
            }

            override fun onNext(aLong: Long) {
                val tv_jump = findViewById<TextView>(R.id.tv_jump)
                tv_jump.text = "跳转" + " " + aLong + "S"
                // Trace: interval emits 0, 1, 2, which map to 3, 2, 1; the label shows 3S at 0 s,
                // 2S at 1 s and 1S at 2 s, when jump() fires, so the advert stays about two
                // seconds.
                if (aLong <= 1) {
                    jump()
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun onAdvertEmpty() {
        // With no advert, the login request has these two seconds to set isLoginSuccess before
        // routing.
        mDisposables.add(Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { jump() })
    }

    private fun jump() {
        // Disposes pending timers so a later countdown tick cannot call jump() a second time.
        mDisposables.clear()
        val intent = intent
        // Both branches pass newMsg=false; only the target screen differs.
        if (isLoginSuccess) {
            val bundle = Bundle()
            bundle.putBoolean("newMsg", false)
            val goHome = Intent(this, MainActivity::class.java)
            goHome.putExtras(bundle)
            startActivity(goHome)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("newMsg", false)
            val goHome = Intent(this, LoginActivity::class.java)
            goHome.putExtras(bundle)
            startActivity(goHome)
        }

        // Finishing removes the splash screen, so Back from the next screen does not return here.
        finish()
    }

    override fun onSuccess(any: Any?) {
        // Any other result type throws ClassCastException here.
        val obj = any as LoginBean

        // A null token becomes an empty string, and token gets the same value as commonToken.
        CommonVariable.commonToken = obj.token ?: ""
        CommonVariable.user = obj.user
        // A missing avatar is replaced with a fixed default image URL.
        if (TextUtils.isEmpty(obj.user?.headimgurl)) {
            obj.user?.headimgurl = "http://cdn.duitang.com/uploads/item/201407/24/20140724190906_MCkXs.thumb.700_0.jpeg"
        }
        CommonVariable.token = obj.token ?: ""
        CommonVariable.domainName = obj.domainName ?: ""
        // Only status "P" with expireTime above 0 and firstLoginFlag not "T" counts as success.
        // For example, firstLoginFlag "T" leaves the flag false and routes to LoginActivity.
        when (obj.approvalStatus) {
            "P" -> {
                if (obj.expireTime > 0 && obj.user?.firstLoginFlag != "T") {
                    isLoginSuccess = true
                }
            }
        }
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
    }

    override fun showLoading() {
    }

    override fun onResume() {
        super.onResume()
        // True only after a pause, so on return the advert is skipped and routing uses the flag as
        // it stands then.
        if (isCountDownPause) {
            jump()
        }
    }

    override fun onPause() {
        super.onPause()
        isCountDownPause = true
        // Stops every timer so jump() is not called while the screen is in the background.
        mDisposables.clear()
    }

    /**
     * A single container for every timer here; clear() disposes them but leaves it usable for
     * later adds.
     */
    private val mDisposables by lazy { CompositeDisposable() }

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.clear()
    }
}
