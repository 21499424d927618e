/*
 * Holds one page of user entries, each with avatar URL, nickname, identifiers and an integer
 * count.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class FindInteractiveRankingBean : BaseBean() {


    var data: Data? = null

    class Data {
        var list: List<KList>? = null
        /**
         * Defaults to false when never assigned.
         */
        var isLastPage = false

        class KList {
            var headimgurl: String? = null
            var nickname: String? = null
            var userNo: String? = null
            var userNode: String? = null
            var count = 0
        }
    }
}
