/*
 * Requests the doctor list from RetrofitHelper.center with a body that has no added fields. On
 * success it hands the parsed QueryDoctorListBean to the view; otherwise it passes failureDetail
 * to onFailed.
 */
package com.raldelor.shiyi.mvp.presenter.manager.doctor

import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.MyObserver
import com.raldelor.shiyi.bean.manager.doctor.QueryDoctorListBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.applySchedulers

class DoctorListPresenter : BasePresenter<IBaseView>() {
    fun updateList() {
        val body = paramsFactory.buildRequestBody()
        // This uses RetrofitHelper.center directly instead of the presenter's request field.
        applySchedulers(RetrofitHelper.center.queryDoctorList(body))
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    val bean = t as QueryDoctorListBean
                    if (bean.isSuccess()) {
                        mvpView?.onSuccess(bean)
                    } else {
                        mvpView?.onFailed(bean.failureDetail)
                    }
                }

            })
    }
}
