/*
 * Wraps getTagConfigs on IApiCenter as a function from a query map to an Observable of
 * FiltrateCommonBean. The caller's read-only map is passed on as a mutable copy.
 */
package com.raldelor.shiyi.module.customer

import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.network.IApiCenter
import io.reactivex.Observable

private class TagConfigsFunction(private val center: IApiCenter) : Function1<Map<String, String>, Observable<FiltrateCommonBean>> {
    override fun invoke(p1: Map<String, String>): Observable<FiltrateCommonBean> {
        return center.getTagConfigs(p1.toMutableMap())
    }
}
