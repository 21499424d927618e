package com.raldelor.shiyi.module.clicent

import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.network.IApiCenter
import io.reactivex.Observable

/**
 * Describe: TagConfigsRequest
 * @property center IApiCenter
 * @constructor
 */
internal class TagConfigsRequest(private val center: IApiCenter) :
    (Map<String, String>) -> Observable<FiltrateCommonBean> {
    /**
     * Invoke     FiltrateCommonBean
     * @param p1 Map<String, String>
     * @return Observable<FiltrateCommonBean>
     */
    override fun invoke(p1: Map<String, String>): Observable<FiltrateCommonBean> {
        // The query map goes to getTagConfigs unchanged; this wrapper adds no parameters and no
        // error handling of its own.
        return center.getTagConfigs(p1.toMutableMap())
    }
}
