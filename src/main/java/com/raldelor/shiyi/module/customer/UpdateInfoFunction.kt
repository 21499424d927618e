/*
 * Wraps updateUserInfoRecord on IApiCenter as a function that takes a request body and returns
 * that call's Observable unchanged.
 */
package com.raldelor.shiyi.module.customer

import com.raldelor.shiyi.network.IApiCenter
import io.reactivex.Observable
import okhttp3.RequestBody

internal class UpdateInfoFunction(private val center: IApiCenter) : Function1<RequestBody, Observable<Any>> {
    override fun invoke(p1: RequestBody): Observable<Any> {
        return center.updateUserInfoRecord(p1)
    }
}
