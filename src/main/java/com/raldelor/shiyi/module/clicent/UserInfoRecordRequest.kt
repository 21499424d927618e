package com.raldelor.shiyi.module.clicent

import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.network.IApiCenter
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Describe: UserInfoRecordRequest
 * @property center IApiCenter
 * @constructor
 */
internal class UserInfoRecordRequest(private val center: IApiCenter) :
    (RequestBody) -> Observable<UserInfoRecordBean> {
    /**
     * Invoke     UserInfoRecordBean
     * @param p1 RequestBody
     * @return Observable<UserInfoRecordBean>
     */
    override fun invoke(p1: RequestBody): Observable<UserInfoRecordBean> {
        // The caller builds the request body, and it is passed through without encoding or
        // checking.
        return center.findUserInfoRecord(p1)
    }
}
