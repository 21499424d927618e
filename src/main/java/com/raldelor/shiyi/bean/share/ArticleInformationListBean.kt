/*
 * Holds cumulative totals for browses, forwarded customers, forwards and consultations, plus a
 * nullable list of ChuanbDetailsBean rows.
 */
package com.raldelor.shiyi.bean.share

import com.raldelor.shiyi.base.entity.BaseBean

class ArticleInformationListBean : BaseBean() {
    var browseTotal = 0//累计浏览
    var newTotalContacts = 0//累计转发客户数量
    var forwardTotal = 0//累计转发次数
    var consultationCountTotal = 0//累计咨询数
    var chuanbDetails: List<ChuanbDetailsBean>? = null

    /**
     * One row of the breakdown; its article fields default to an empty string, yet may still be
     * set to null.
     */
    class ChuanbDetailsBean {
        var date: String? = null
        /**
         * Typed Any?, so its runtime type is whatever gets assigned.
         */
        var lastShareNo: Any? = null
        var shareCount = 0
        var newContacts = 0
        var newTotalContacts = 0
        var browseTotal = 0
        var forwardTotal = 0
        var consultationCount = 0
        var articleName: String? = ""
        var articleNo: String? = ""
        var articleAbstract: String? = ""
    }
}
