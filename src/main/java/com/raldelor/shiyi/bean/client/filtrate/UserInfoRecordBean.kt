package com.raldelor.shiyi.bean.client.filtrate

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * Wraps one user's record, which is mostly Cn-suffixed text fields. economicPowerStr turns the raw
 * economicPower code into a Chinese label for display.
 */
class UserInfoRecordBean : BaseBean() {

    var o: OBean? = null

    class OBean {

        /**
         * An empty-string default applies only when the key is missing; an explicit JSON null
         * still leaves the field null.
         */
        var birthday: String? = ""
        var city: String? = null
        var cusUserNo: String? = null
        var customerRemarks: String? = null
        var demandReasonCn: String? = null
        var economicPower: String? = null
        var levelCn: String? = null
        var name: String? = ""
        var nickName: String? = null
        var phoneNo: String? = ""
        var professionalCn: String? = null
        var province: String? = null
        var sex: String? = null
        var spendAttentionCn: String? = null
        var spendHabitsCn: String? = null
        var tag: Any? = null
        var userStatusCn: String? = ""
        var intentionPartCn: String? = ""

        /**
         * The constant is on the left, so a null economicPower skips every branch and returns "".
         * Matching is case-sensitive: "LOW" gives "低收入", while "low" or any unknown code is
         * returned unchanged.
         */
        val economicPowerStr: String
            get() {
                if ("MIDDLE" == economicPower) {
                    return "中等收入";
                } else if ("NOTHING" == economicPower) {
                    return "无";
                } else if ("LOW" == economicPower) {
                    return "低收入";
                } else if ("HIGH" == economicPower) {
                    return "高收入";
                } else {
                    return economicPower ?: "";
                }

            }

    }
}
