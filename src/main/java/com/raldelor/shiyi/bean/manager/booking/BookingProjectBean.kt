/*
 * Wraps one booked project in a nullable o field, adding Int price and discountPrice to the
 * customer and booking fields; the sample shows 100 and 66.
 */
package com.raldelor.shiyi.bean.manager.booking

import com.raldelor.shiyi.base.entity.BaseBean

class BookingProjectBean : BaseBean() {


    /**
     * title : title
     * text : text
     * url : url
     * price : 100
     * discountPrice : 66
     * bespeakNo : bespeakNo
     * createTime : 1555316563000
     * handleTime : 1555316563000
     */

    var o: OBean? = null

    class OBean {
        var title: String? = null
        var text: String? = null
        var url: String? = ""
        var price: Int = 0
        var discountPrice: Int = 0
        var bespeakNo: String? = null
        var hotInd: String? = ""
        var headimgurl: String? = ""
        var nickname: String? = ""
        var userNode: String? = ""
        var phoneNo: String? = ""
        var name: String? = ""
        var userNo: String? = ""
        /**
         * Unlike createTime and handleTime, bespeakTime is a nullable Long, so it can be null
         * though it starts at 0.
         */
        var bespeakTime: Long? = 0
        var createTime: Long = 0
        var handleTime: Long = 0
        var appeal: String? = ""
        var status: String? = ""
        var mark: String? = ""
    }
}
