/*
 * Binds a presenter to a BaseFragment, mirroring BaseMVPAppCompatActivity. The presenter is
 * created in initView, which BaseFragment calls from onViewCreated before initData and
 * startRequest. It is detached in onDestroy. Loading callbacks use the fragment's dialog, and
 * errors go to a re-login flow hosted by the Activity or to a toast.
 */
package com.raldelor.shiyi.base.module

import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.ToastUtil

abstract class BaseMVPFragment<in V, P : BasePresenter<V>> : BaseFragment(), IBaseView {

    protected lateinit var mPresenter: P

    override fun initView() {
        super.initView()
        mPresenter = initPresenter()
        // The cast is unchecked, so the subclass must implement V.
        mPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlike the activity, detaching happens after super.onDestroy, which has already released
        // the cached layout view.
        mPresenter.detachView()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
        // The re-login dialog needs a BaseAppCompatActivity host. With any other host, or no host
        // at all, a LOGIN_AGAIN error falls through to the toast branch.
        if (errorCode == CommonVariable.LOGIN_AGAIN && activity != null && activity is BaseAppCompatActivity) {
            (activity as BaseAppCompatActivity).showTipSingleNoCancelableDialog(errorMsg).setOnAffirmClickListener {
                // Prefs are cleared through the application instance rather than the fragment's
                // own context.
                SharedPrefsUtil.clearValue(BaseApplication.getInstance(), "login", "password")
                val bundle = Bundle()
                bundle.putBoolean("isFinish", true)
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                activity?.finish()
            }
        } else {
            errorMsg?.let { ToastUtil.showToast(it) }
        }
    }

    abstract fun initPresenter(): P
}
