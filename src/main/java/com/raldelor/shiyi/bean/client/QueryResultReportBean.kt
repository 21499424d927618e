/*
 * Holds a report response with counts, an average score, a rate, picture URLs and a nested user
 * profile. Unset values read as 0, 0.0 or null. UserBean is a flat set of profile fields, and its
 * importance flag is computed from importanceTag rather than read from a stored value.
 */
package com.raldelor.shiyi.bean.client

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * 报告接口
 */
class QueryResultReportBean : BaseBean() {

    var testCount: Int = 0
    var pkCount: Int = 0
    var avgScore: Double = 0.toDouble()
    var vicAndDefRate: Double = 0.toDouble()
    var user: UserBean? = null
    var pictureUrls: ArrayList<String>? = null

    class UserBean {

        var nickname: String? = null
        var sex: String? = null
        var city: String? = null
        var province: String? = null
        var userNo: String? = null
        var openid: String? = null
        var headimgurl: String? = null
        var unionid: String? = null
        var name: String? = null
        var userName: String? = null
        var userNode: Int? = null
        var expire: String? = null
        var userType: String? = null
        var startDate: Any? = null
        var endDate: Any? = null
        var firstLoginFlag: String? = null
        var economicPower: String? = null
        var birthday: String? = null
        var phoneNo: String? = null
        var userPassword: String? = null
        var deleteInd: String? = null
        /**
         * 用户备注
         */
        var customerRemarks: Any? = null
        var letterOrder: Any? = null
        var region: Any? = null
        var tag: Any? = null
        var token: String? = null
        var organizationNo: Any? = null
        var prefixUserNo: String? = null
        var bindingPhoneTime: Any? = null
        var updateTime: Long = 0
        var createTime: Long = 0
        /**
         * Written by setImportant; the isImportant getter computes its answer from importanceTag
         * instead.
         */
        private var isImportant: Boolean? = null
        /**
         * 表示是否是重点对象
         */
        var importanceTag: String? = null

        fun setImportant(isImportant: Boolean?) {
            this.isImportant = isImportant
        }

        // 由 importanceTag 推出：非空且不为 "F" 即为重点对象
        fun isImportant(): Boolean? {
            // "T" or "" give true, while "F" or null give false, so the result is never null even
            // though the return type allows null.
            return importanceTag != null && importanceTag != "F"
        }
    }
}
