/*
 * Drives the account changes on the mine screen: sending a verification code, changing the phone
 * number and changing the password. Each method builds a body with paramsFactory, runs the call
 * through applySchedulers, and casts the reply to BaseBean inside a MyObserver bound to mvpView
 * and mDisposables. changePhone sends a shortMessValCode along with the new number, which is the
 * kind of value sendCode asks the server to deliver.
 */
package com.raldelor.shiyi.mvp.presenter.mine

import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.MyObserver
import com.raldelor.shiyi.mvp.view.MineController
import com.raldelor.shiyi.utils.applySchedulers

class ChangePhonePresenter : BasePresenter<MineController.IChangeUserInfoView>() {

    /**
     * 发送验证码
     */
    fun sendCode(phoneNo: String = "") {
        val body = paramsFactory
            .add("phoneNo", phoneNo)
            .add("type", true)
            .buildRequestBody()

        applySchedulers(request.sendMsg(body))
            .subscribe(object : MyObserver<MineController.IChangeUserInfoView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val bean = t as BaseBean
                    if (bean.isSuccess()) {
                        mvpView?.onSendCodeSuccess()
                    } else {
                        // A failed code request reports only failureDetail. The other two methods
                        // also pass errorCode to the two-argument onFailed.
                        mvpView?.onSendCodeFailed(bean.failureDetail)
                    }
                }

            })
    }

    /**
     * 更换手机号
     */
    fun changePhone(
        phoneNo: String,
        shortMessValCode: String
    ) {
        val body = paramsFactory
            .add("phoneNo", phoneNo)
            .add("domainName", CommonVariable.domainName)
            .add("shortMessValCode", shortMessValCode)
            .buildRequestBody()

        applySchedulers(request.updatePhoneNo(body))
            .subscribe(object : MyObserver<MineController.IChangeUserInfoView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val bean = t as BaseBean
                    if (bean.isSuccess()) {
                        mvpView?.onSuccess(bean)
                    } else {
                        mvpView?.onFailed(bean.failureDetail, bean.errorCode)
                    }
                }

            })
    }

    /**
     * 修改密码
     */
    fun changePassword(
        oldPassword: String,
        newPassword: String,
        confPassword: String
    ) {
        // All three password strings are sent unchanged, and nothing here checks that newPassword
        // matches confPassword.
        val body = paramsFactory
            .add("oldPassword", oldPassword)
            .add("newPassword", newPassword)
            .add("confPassword", confPassword)
            .buildRequestBody()

        applySchedulers(request.changePassword(body))
            .subscribe(object : MyObserver<MineController.IChangeUserInfoView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val bean = t as BaseBean
                    if (bean.isSuccess()) {
                        mvpView?.onSuccess(bean)
                    } else {
                        mvpView?.onFailed(bean.failureDetail, bean.errorCode)
                    }
                }

            })
    }
}
