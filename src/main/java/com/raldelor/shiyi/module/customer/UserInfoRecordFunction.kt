/*
 * Wraps findUserInfoRecord on IApiCenter as a function that sends the given request body and
 * returns the resulting Observable of UserInfoRecordBean.
 */
package com.raldelor.shiyi.module.customer

import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.network.IApiCenter
import io.reactivex.Observable
import okhttp3.RequestBody

private class UserInfoRecordFunction(private val center: IApiCenter) : Function1<RequestBody, Observable<UserInfoRecordBean>> {
    override fun invoke(p1: RequestBody): Observable<UserInfoRecordBean> {
        return center.findUserInfoRecord(p1)
    }
}
