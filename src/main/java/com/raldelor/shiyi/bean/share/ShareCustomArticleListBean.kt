/*
 * Wraps a nullable list of OBean share records, each tying a share to an article with a title,
 * cover, intro, recommend flag, owner and times.
 */
package com.raldelor.shiyi.bean.share

import com.raldelor.shiyi.base.entity.BaseBean

class ShareCustomArticleListBean : BaseBean() {
    var o: List<OBean>? = null

    class OBean {
        var shareArticleNo: String? = null
        /**
         * Typed Any?, like coverUrl and briefIntro, so readers must check the runtime type before
         * use.
         */
        var articleNo //关联的文章号（文章表）
                : Any? = null
        var url: String? = null
        var title //标题
                : String? = null
        var coverUrl //封面（对应的文章的封面）
                : Any? = null
        var briefIntro //简介
                : Any? = null
        /**
         * Times are Long and default to 0, unlike the Double times in the other share beans.
         */
        var createTime: Long = 0
        var shareTime //分享时间
                : Long = 0
        var updateTime: Long = 0
        var recommend //是否推荐
                : String? = null
        var deleteInd: String? = null
        var userNo //操作人ID（归属人用户）
                : String? = null
    }
}
