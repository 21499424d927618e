/*
 * Groups a single video record, its author, a fabulous count and a list of reviews into one object
 * that extends BaseBean. Each nested class is a plain mutable record with no methods. Each review
 * carries its own videoNo string, but nothing here checks it against video.videoNo.
 */
package com.raldelor.shiyi.bean.share.yimeirenevryday

import com.raldelor.shiyi.base.entity.BaseBean

class VideoDetailBean : BaseBean() {

    /**
     * 视屏详情
     */
    var video: VideoBean? = null
    /**
     * Separate from VideoBean.fabulous; nothing here keeps the two equal.
     */
    var fabulous: Int = 0
    /**
     * 作者信息
     */
    var author: AuthorBean? = null
    /**
     * Null rather than empty when unset, so callers must check before iterating.
     */
    var videoReviews: List<VideoReviewsBean>? = null

    class VideoBean {

        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var videoNo: String? = null
        var videoTitle: String? = null
        var videoAbstract: String? = null
        /**
         * Typed Any? here, while the article record in ChoicenessBean declares its articleTypeNo
         * as String?.
         */
        var articleTypeNo: Any? = null
        var videoPictrueUrl: String? = null
        var videoUrl: String? = null
        var releaseInd: String? = null
        var clickCount: Int = 0
        var organizationNo: String? = null
        var headquarters: String? = null
        var authorNo: String? = null
        var fabulous: Int = 0
        var review: Int = 0
        var position: String? = null
    }

    class AuthorBean {

        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var authorNo: String? = null
        /**
         * authorName and authorText start as empty strings rather than null, so reading them needs
         * no null check unless null is assigned later.
         */
        var authorName: String? = ""
        var authorText: String? = ""
        var organizationNo: String? = null
        var headUrl: String? = null
    }

    class VideoReviewsBean {

        var videoReviewNo: String? = null
        var reviewText: String? = null
        /**
         * Defaults to 0 like the other Long fields, so a missing time reads as 0.
         */
        var reviewTime: Long = 0
        var userNo: String? = null
        var videoNo: String? = null
        var userHeadUrl: String? = null
        var userName: String? = null
    }
}
