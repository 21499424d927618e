/*
 * Binds a presenter to an Activity. The presenter is created and attached in the initView hook and
 * detached in onDestroy. IBaseView callbacks are mapped onto the base class's loading dialog, and
 * errors are mapped to either a re-login flow or a toast.
 */
package com.raldelor.shiyi.base.module

import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.ToastUtil

abstract class BaseMVPAppCompatActivity<in V, P : BasePresenter<V>> : BaseAppCompatActivity(), IBaseView {

    protected lateinit var mPresenter: P

    override fun initView() {
        super.initView()
        mPresenter = initPresenter()
        // The cast to V is unchecked, so the subclass must itself implement V; a mismatch is not
        // caught at this point.
        mPresenter.attachView(this as V)
    }

    override fun onPause() {
        super.onPause()
        // The loading dialog is dismissed whenever the activity pauses, even if its request is
        // still running.
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        // mPresenter is lateinit, so this throws if initView never ran.
        mPresenter.detachView()
        super.onDestroy()
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
        // For LOGIN_AGAIN a non-cancelable dialog is shown. Confirming it clears "password" in the
        // "login" prefs, then restarts MainActivity with isFinish=true and finishes this activity.
        // Any other code shows the message as a toast, or nothing if the message is null.
        if (errorCode == CommonVariable.LOGIN_AGAIN) {
            showTipSingleNoCancelableDialog(errorMsg).setOnAffirmClickListener {
                SharedPrefsUtil.clearValue(this, "login", "password")
                val bundle = Bundle()
                bundle.putBoolean("isFinish", true)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        } else {
            errorMsg?.let { ToastUtil.showToast(it) }
        }
    }

    abstract fun initPresenter(): P
}
