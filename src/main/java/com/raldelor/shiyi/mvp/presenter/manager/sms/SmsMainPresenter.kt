/*
 * Loads message-package use info for the SMS screen as soon as the presenter starts, and reports
 * the result to the view. The call goes through applySchedulers and a MyObserver bound to mvpView
 * and mDisposables. A failed reply sends only failureDetail to onFailed.
 */
package com.raldelor.shiyi.mvp.presenter.manager.sms

import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.MyObserver
import com.raldelor.shiyi.bean.manager.sms.QueryMessagePackageUseInfoBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.applySchedulers

class SmsMainPresenter : BasePresenter<IBaseView>() {
    /**
     * Runs on start with no added fields. The package-use response is cast to
     * QueryMessagePackageUseInfoBean, and that same object reaches onSuccess.
     */
    override fun start() {
        val body = paramsFactory.buildRequestBody()
        // The query goes to RetrofitHelper.center instead of the presenter's request field.
        applySchedulers(RetrofitHelper.center.queryMessagePackageUseInfo(body))
                .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                    override fun onComplete(t: Any) {
                        val bean = t as QueryMessagePackageUseInfoBean
                        if (bean.isSuccess()) {
                            mvpView?.onSuccess(t)
                        } else {
                            mvpView?.onFailed(bean.failureDetail)
                        }
                    }

                })
    }
}
