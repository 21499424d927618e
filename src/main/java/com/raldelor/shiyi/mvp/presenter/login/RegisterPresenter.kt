/*
 * Sends the registration and verification-code requests for the register screen and reports each
 * outcome to the attached view. Both methods build a body with paramsFactory, run the call through
 * applySchedulers, and read the reply as BaseBean in a MyObserver bound to mvpView and
 * mDisposables. isSuccess then picks either the view's success callback or its failure callback
 * with failureDetail.
 */
package com.raldelor.shiyi.mvp.presenter.login

import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.MyObserver
import com.raldelor.shiyi.mvp.view.IRegisterView
import com.raldelor.shiyi.utils.applySchedulers

class RegisterPresenter : BasePresenter<IRegisterView>() {
    /**
     * register
     */
    fun register(phoneNo: String = "", shortMessValCode: String = "", password: String) {
        val body = paramsFactory
            .add("phoneNo", phoneNo)
            .add("shortMessValCode", shortMessValCode)
            .add("password", password)
            .buildRequestBody()

        applySchedulers(request.register(body))
            .subscribe(object : MyObserver<IRegisterView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val bean = t as BaseBean
                    if (bean.isSuccess()) {
                        // The view receives the same response object that was cast to bean.
                        mvpView?.onSuccess(t)
                    } else {
                        mvpView?.onFailed(bean.failureDetail)
                    }
                }

            })
    }

    /**
     * send code
     */
    fun sendCode(phoneNo: String, type: Boolean = true) {
        val body = paramsFactory
            .add("phoneNo", phoneNo)
            .add("type", type)
            .buildRequestBody()

        applySchedulers(request.sendMsg(body))
            .subscribe(object : MyObserver<IRegisterView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val response = t as BaseBean
                    if (response.isSuccess()) {
                        mvpView?.onSendCodeSuccess()
                    } else {
                        mvpView?.onSendCodeFailed(response.failureDetail)
                    }
                }

            })
    }
}
