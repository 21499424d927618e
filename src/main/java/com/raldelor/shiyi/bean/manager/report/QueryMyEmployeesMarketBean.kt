/*
 * Holds employees' marketing totals from a response, with per-employee forward, browse and
 * new-contact counts listed in chuanbDetails.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class QueryMyEmployeesMarketBean : BaseBean() {
    var totalEmployees: Int=0
    var forwardTotal: Int=0
    var browseTotal: Int=0
    var newTotalContacts: Int=0
    var chuanbDetails: List<EmployeesChuanbDetail>? = null

    class EmployeesChuanbDetail {
        // type - msg-消息 share-分享
        var type: String? = null
        var userNo: String? = null
        var headimgurl: String? = null
        var nickName: String? = null

        // newTotalContacts - 新增人数
        var newTotalContacts: Int = 0
        // forwardTotal - 转发次数
        var forwardTotal: Int = 0
        // browseTotal - 浏览人数
        var browseTotal: Int = 0

        var name: String? = ""
    }

    /**
     * Returns false both when chuanbDetails is null and when it is an empty list, so callers get
     * one check for whether there are rows.
     */
    fun isExistData(): Boolean {
        if (chuanbDetails == null)
            return false

        return chuanbDetails!!.size != 0
    }
}
