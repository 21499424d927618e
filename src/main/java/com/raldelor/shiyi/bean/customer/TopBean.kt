/*
 * Mutable holder of one customer's profile fields extending BaseBean, with no behaviour of its
 * own; every field is a nullable String except age.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class TopBean : BaseBean() {
    var headimgurl: String? = null
    var nickname: String? = null//昵称
    /**
     * Age is a nullable Int that starts at 0, so an unset age reads as zero rather than null.
     */
    var age: Int? = 0
    var province: String? = null
    var city: String? = null
    var sex: String? = null
    var name: String? = null
    var levelCn: String? = null
    var interactiveTime: String? = null
    var lastInteractiveTime: String? = null
    var intentionPartCn: String? = null
    var professionalCn: String? = null
    var demandReasonCn: String? = null
    var spendHabitsCn: String? = null
    var spendAttentionCn: String? = null
    var customerRemarks: String? = null
    var phoneNo: String? = null//电话
    var userStatusCn: String? = null//状态
    var cusUserNo: String? = null//客户编号
}
