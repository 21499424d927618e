/*
 * Holds a list of user records together with an Int count named renmai, in the shape Gson fills
 * from JSON. Each OBean mirrors one record's keys, with four keys read into X-suffixed properties.
 * userNodeStr turns the numeric userNode into a one-character Chinese numeral for display.
 */
package com.raldelor.shiyi.bean.client

import com.google.gson.annotations.SerializedName
import com.raldelor.shiyi.base.entity.BaseBean

class RelationNetWorkBean : BaseBean() {

    /**
     * Stays null when the response carries no list, so readers must null-check before iterating.
     */
    var o: List<OBean>? = null
    var renmai: Int? = 0

    class OBean {

        var bindingPhoneTime: Any? = null
        var birthday: String? = null
        var city: String? = null
        /**
         * Non-null Long timestamps keep 0 when the key is missing, unlike the nullable fields
         * beside them.
         */
        var createTime: Long = 0
        var customerRemarks: Any? = null
        var deleteInd: String? = null
        var economicPower: String? = null
        var endDate: Any? = null
        /**
         * The annotation binds the JSON key errorCode to errorCodeX; renaming the property while
         * keeping the annotation leaves parsing intact, but dropping the annotation would leave it
         * always null.
         */
        @SerializedName("errorCode")
        var errorCodeX: Any? = null
        var expire: String? = null
        @SerializedName("failureDetail")
        var failureDetailX: Any? = null
        var firstLoginFlag: String? = null
        var headimgurl: String? = null
        var importanceTag: String? = null
        var letterOrder: Any? = null
        var name: String? = null
        var nickname: String? = null
        var openid: String? = null
        var organizationNo: String? = null
        var phoneNo: Any? = null
        var prefixUserNo: String? = null
        var province: String? = null
        var region: Any? = null
        @SerializedName("responseTime")
        var responseTimeX: Any? = null
        var sex: String? = null
        @SerializedName("signatureInfo")
        var signatureInfoX: Any? = null
        var startDate: Any? = null
        @SerializedName("success")
        var successX: Any? = null
        var tag: Any? = null
        var token: String? = null
        var unionid: Any? = null
        var updateTime: Long = 0
        var userName: String? = null
        var userNo: String? = null
        var userPassword: String? = null
        var userType: String? = null
        var userNode: Int? = 0

        /**
         * Only 1 through 9 get their own numeral; null, 0, negatives and anything above 9 fall to
         * the else branch. For example, userNode 3 gives "三", while 12 gives "零".
         */
        val userNodeStr: String
            get() = when (userNode) {
                1 -> "一"
                2 -> "二"
                3 -> "三"
                4 -> "四"
                5 -> "五"
                6 -> "六"
                7 -> "七"
                8 -> "八"
                9 -> "九"
                else -> "零"
            }
    }
}
