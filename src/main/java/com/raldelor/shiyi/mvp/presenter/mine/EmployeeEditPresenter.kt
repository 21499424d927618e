/*
 * Adds or edits an employee record. add and update send the same eight keys in the same order, and
 * each includes domainName read from CommonVariable when the call is made. They differ only in the
 * request they call: addNewEmployee or updateEmployeeInfo. Both read the reply as BaseBean, then
 * pass the bean to onSuccess, or pass failureDetail with errorCode to onFailed.
 */
package com.raldelor.shiyi.mvp.presenter.mine

import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.MyObserver
import com.raldelor.shiyi.utils.applySchedulers

class EmployeeEditPresenter : BasePresenter<IBaseView>() {
    /**
     * 添加员工
     */
    fun add(childUserNo: String = "",
            birthday: String = "",
            userType: String = "",
            sex: String = "",
            phoneNo: String = "",
            userName: String = "",
            name: String = "") {
        val body = paramsFactory
                .add("childUserNo", childUserNo)
                .add("name", name)
                .add("sex", sex)
                .add("birthday", birthday)
                .add("phoneNo", phoneNo)
                .add("userType", userType)
                .add("userName", userName)
                .add("domainName", CommonVariable.domainName)
                .buildRequestBody()

        applySchedulers(request.addNewEmployee(body))
                .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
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
     * 修改员工
     */
    fun update(childUserNo: String = "",
               name: String = "",
               sex: String = "",
               birthday: String = "",
               userType: String = "",
               userName: String = "",
               phoneNo: String = "") {
        val body = paramsFactory
                .add("childUserNo", childUserNo)
                .add("name", name)
                .add("sex", sex)
                .add("birthday", birthday)
                .add("phoneNo", phoneNo)
                .add("userType", userType)
                .add("userName", userName)
                .add("domainName", CommonVariable.domainName)
                .buildRequestBody()
        applySchedulers(request.updateEmployeeInfo(body))
                .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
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
