/*
 * Holds one booking's detail in a nullable o field: customer identity, booking times, appeal,
 * status and the doctor's level, name, intro and picture. Some strings start empty and others
 * null, so readers must handle both.
 */
package com.raldelor.shiyi.bean.manager.booking

import com.raldelor.shiyi.base.entity.BaseBean

class BookingDetailBean : BaseBean() {


    /**
     * userNode : 3
     * name : 妈妈
     * createTime : 1555316563000
     * bespeakTime : 1555316563000
     * handleTime : 1555316563000
     * appeal : appeal
     * status : N
     * mark : mark
     */

    var o: OBean? = null

    class OBean {
        var headimgurl: String? = null //客户头像链接
        var nickname: String? = ""
        /**
         * Kept as a String starting at "0", unlike UserBean's Int userNode.
         */
        var userNode: String? = "0"
        var phoneNo: String? = ""
        var name: String? = ""
        var userNo: String? = ""
        var createTime: Long = 0
        var bespeakTime: Long = 0
        var handleTime: Long = 0
        var appeal: String? = null
        var status: String? = null
        var mark: String? = null
        var skillProject: String? = null
        var doctorLevelCn: String? = ""
        var doctorName: String? = ""
        var doctorIntro: String? = ""
        var bespeakNo: String? = null
        var doctorPictureUrl: String? = null
    }
}
