/*
 * Wraps one booking record in a nullable o field; the record's strings default to empty and its
 * three times are non-null Longs defaulting to 0.
 */
package com.raldelor.shiyi.bean.manager.booking

import com.raldelor.shiyi.base.entity.BaseBean

class BookingActiveBean : BaseBean() {

    /**
     * title : title
     * text : text
     * url : url
     * bespeakNo : bespeakNo
     * createTime : 1555316563000
     * bespeakTime : 1555316563000
     * handleTime : 1555316563000
     */

    var o: OBean? = null

    class OBean {
        var title: String? = ""
        var text: String? = ""
        var url: String? = ""
        var bespeakNo: String? = ""
        var hotInd: String? = ""
        var headimgurl: String? = ""
        var nickname: String? = ""
        var userNode: String? = ""
        var phoneNo: String? = ""
        var name: String? = ""
        var userNo: String? = ""
        /**
         * The sample 1555316563000 exceeds Int's maximum of 2147483647, so these times must be
         * Long.
         */
        var createTime: Long = 0
        var bespeakTime: Long = 0
        var handleTime: Long = 0
        var appeal: String? = ""
        var status: String? = ""
        var mark: String? = ""
    }
}
