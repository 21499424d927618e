/*
 * Paged list of records holding a timestamp, user identity, text and type fields, wrapped in the
 * nullable o field.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class RecordBean : BaseBean() {

    var o: Odata? = null

    class Odata {
        var list: List<ListData>? = null
        var isFirstPage = false
        var isLastPage = false
        /**
         * Inferred as non-null Int, unlike the nullable total in the other paged beans.
         */
        var total = 0

        class ListData {
            var createTime: Long? = null
            var headimgurl: String? = null
            var nickname: String? = null
            var radarNo: String? = null
            var text: String? = null
            var type: String? = null
            var userNo: String? = null
            var userNode: String? = null
            /**
             * Reads 1, not null, when never assigned.
             */
            var count: Int? = 1
        }
    }
}
