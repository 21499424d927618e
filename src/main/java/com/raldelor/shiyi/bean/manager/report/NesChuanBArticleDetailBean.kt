/*
 * Holds a list of customer read records at the top level, with no data wrapper.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class NesChuanBArticleDetailBean : BaseBean() {

    var custReadInfos: List<CustReadInfosBean>? = null

    class CustReadInfosBean {
        var custUserNo: String? = null
        var headimgurl: String? = null
        var nickname: String? = null
        var readDate: String? = null
        var readMinute: Int = 0
        var browseCount: Int = 0
        var consultationCount: Int = 0
        /**
         * An Int here, while the other report beans hold userNode as a String.
         */
        var userNode: Int = 0
    }
}
