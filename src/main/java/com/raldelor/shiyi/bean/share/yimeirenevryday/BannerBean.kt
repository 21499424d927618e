/*
 * Holds a list of carousel entries, each a plain mutable record with no methods, under a class
 * that extends BaseBean.
 */
package com.raldelor.shiyi.bean.share.yimeirenevryday

import com.raldelor.shiyi.base.entity.BaseBean

class BannerBean : BaseBean() {

    /**
     * Null rather than empty when nothing has been set, so callers must check before iterating.
     */
    var carousels: List<CarouselsBean>? = null

    class CarouselsBean {
        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var carouselNo: String? = null
        var carouselName: String? = null
        var carouselUrl: String? = null
        /**
         * Like the other Int and Long fields, carouselOrder defaults to 0, so an unset value looks
         * the same as a real zero.
         */
        var carouselOrder: Int = 0
        var carouselPictrueUrl: String? = null
        var clickCount: Int = 0
        var releaseInd: String? = null
        var organizationNo: String? = null
        /**
         * picture and type are typed Any?, so a reader must check and cast them before use.
         */
        var picture: Any? = null
        var articleNo: String? = null
        var start: Int = 0
        var end: Int = 0
        var shiyiInd: String? = null
        var type: Any? = null
    }
}
