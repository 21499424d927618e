/*
 * Plain mutable holder for one article's texts, image URL, type and organization numbers, counters
 * and times; every field has a default, so it can be built empty.
 */
package com.raldelor.shiyi.bean.share

class ArticleInformationDetailBean {
    var articleNo: String? = null
    var articleTitle: String? = null
    var articleAbstract: String? = null
    var articlePictrueUrl: String? = null
    var articleText: String? = null
    var headquarters: String? = null
    var articleTypeNo: String? = null
    /**
     * Counts are Double rather than integers and default to 0.0.
     */
    var browseCount: Double = 0.0
    var copyCount: Double = 0.0
    var clickCount: Double = 0.0
    var organizationNo: String? = null
    var releaseInd: String? = null
    var createTime: Double = 0.0
    var updateTime: Double = 0.0
    var deleteInd: String? = null
}
