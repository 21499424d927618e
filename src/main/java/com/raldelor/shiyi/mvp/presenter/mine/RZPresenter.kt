/*
 * Registers a user account by sending form fields plus license or ID images as one multipart
 * upload, then reports the parsed reply to the attached view. Both methods build a string map from
 * the shared params factory and post it to the same endpoint through RetrofitHelper.postAndFile.
 * Both parse the reply into BaseBean and branch on isSuccess in the same way. They differ only in
 * organizationType and the file parts attached.
 */
package com.raldelor.shiyi.mvp.presenter.mine

import android.os.Handler
import android.os.Looper
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.BasePresenter
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.GsonUtil
import java.io.File

class RZPresenter : BasePresenter<IBaseView>() {


    /**
     * The reply comes on an OkHttp thread; it reaches the view on the main thread.
     *
     * Sends organizationType "ORG" with two file parts, "medicalLicense" and "businessLicense";
     * the paths are wrapped in File objects unchecked.
     */
    fun postOrganization(
            organizationName: String,
            OrganizatonAddress: String,
            addressDetails: String,
            path1: String,
            path2: String
    ) {
        // userType is fixed to BOSS; the other keys are sent exactly as spelled here.
        val map = BasePresenter.paramsFactory.add("userType", "BOSS")
                .add("organizationType", "ORG")
                .add("organizationName", organizationName)
                .add("OrganizatonAddress", OrganizatonAddress)
                .add("addressDetails", addressDetails)
                .buildStrMap()

        RetrofitHelper.postAndFile(
                "https://www.app-backend.example/user-management/userManagement/regist/uploadUserInfo",
                map, { json -> Handler(Looper.getMainLooper()).post {
            try {
                // The !! turns a null parse result into an exception, so the catch below reports
                // it to the view instead of it going unhandled.
                val bean = GsonUtil.GsonToBean(json, BaseBean::class.java)!!
                // On success the whole bean goes to the view; otherwise the server's failure
                // detail and error code are passed on.
                if (bean.isSuccess()) {
                    mvpView?.onSuccess(bean)
                } else {
                    mvpView?.onFailed(bean.failureDetail, bean.errorCode)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Parse errors reach the view with no error code, and a null message arrives as
                // the text "null".
                mvpView?.onFailed(e.message.toString())
            }

        } },
                "medicalLicense", File(path1),
                "businessLicense", File(path2)
        )
    }


    /**
     * Uses the same endpoint and reply handling as postOrganization, but sends organizationType
     * PER with a single idCard file part.
     */
    fun postPersonal(
            organizationName: String,
            OrganizatonAddress: String,
            addressDetails: String,
            idCardPath: String
    ) {
        val map = BasePresenter.paramsFactory.add("userType", "BOSS")
                .add("organizationType", "PER")
                .add("organizationName", organizationName)
                .add("OrganizatonAddress", OrganizatonAddress)
                .add("addressDetails", addressDetails)
                .buildStrMap()

        RetrofitHelper.postAndFile(
                "https://www.app-backend.example/user-management/userManagement/regist/uploadUserInfo",
                map, { json -> Handler(Looper.getMainLooper()).post {
            try {
                val bean = GsonUtil.GsonToBean(json, BaseBean::class.java)!!
                if (bean.isSuccess()) {
                    mvpView?.onSuccess(bean)
                } else {
                    mvpView?.onFailed(bean.failureDetail, bean.errorCode)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                mvpView?.onFailed(e.message.toString())
            }

        } },
                "idCard", File(idCardPath)
        )
    }

}
