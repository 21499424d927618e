/*
 * Holds article data in two list properties, articles and data, that share the ArticlesBean
 * element type, alongside several single values typed Any?. Neither class has methods; every field
 * is a mutable var with a null or zero default.
 */
package com.raldelor.shiyi.bean.share.yimeirenevryday

import com.raldelor.shiyi.base.entity.BaseBean

class ChoicenessBean : BaseBean() {

    /**
     * videos, article, articleReviews and author are untyped, so each must be checked and cast
     * before use.
     */
    var videos: Any? = null
    var article: Any? = null
    var articleReviews: Any? = null
    var author: Any? = null
    var fabulous: Int = 0
    /**
     * articles and data are separate fields, so either may be null while the other holds entries.
     */
    var articles: List<ArticlesBean>? = null
    var data: List<ArticlesBean>? = null

    class ArticlesBean {

        var deleteInd: String? = null
        /**
         * Long and Int fields default to 0 rather than null, so an absent value reads as 0.
         */
        var createTime: Long = 0
        var updateTime: Long = 0
        var articleNo: String? = null
        var articleTitle: String? = null
        var articleAbstract: String? = null
        var articleTypeNo: String? = null
        var articlePictrueUrl: String? = null
        var articleText: String? = null
        var clickCount: Int = 0
        var releaseInd: String? = null
        var organizationNo: String? = null
        var copyCount: Int = 0
        var headquarters: String? = null
        var label: String? = null
        var position: String? = null
        var browseCount: Int = 0
        var articleTypeName: String? = null
        var copyInd: Any? = null
        var copyTime: Any? = null
        var consultationCount: Int = 0
        var bdInd: String? = null
        var bdUrl: String? = null
        var authorNo: String? = null
        /**
         * This per-article count is a separate field from the outer fabulous; nothing here keeps
         * them in step.
         */
        var fabulous: Int = 0
        var review: Int = 0
        var userNo: Any? = null
    }
}
