package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * Personal and org figures are separate nullable objects, and any of the four can be null, so
 * check each one before reading its counts.
 */
class QueryMarketReportBean : BaseBean() {
    var personalChuanb: Chuanb? = null
    var orgChuanb: Chuanb? = null
    var personalContacts: Contacts? = null
    var orgContacts: Contacts? = null

    class Contacts {
        // newTotalContacts - 新增人数
        var newTotalContacts: Int = 0
        // 裂变人数
        var fissionTotalContacts: Int = 0
        // 全包括的总人数
        var totalContacts: Int = 0
        // 自己的总人数 包括扫自己二维码和自己分享的裂变朋友人数 不包括团队
        var oneTotalContacts: Int = 0
    }

    class Chuanb {
        // type - msg-消息 share-分享
        var type: String? = null
        // 全部传播
        var children: Int = 0
        // newTotalContacts - 新增人数
        var newTotalContacts: Int = 0
        // forwardTotal - 转发次数
        var forwardTotal: Int = 0
        // browseTotal - 浏览人数
        var browseTotal: Int = 0

        /**
         * Keyed breakdown that may be null, so check it before iterating.
         */
        var subChuanbs: Map<String, ChuanbChild>? = null
    }

    class ChuanbChild {
        // type - msg-消息 share-分享
        var type: String? = null
        // newTotalContacts - 新增人数
        var newTotalContacts: Int = 0
        // forwardTotal - 转发次数
        var forwardTotal: Int = 0
        // browseTotal - 浏览人数
        var browseTotal: Int = 0

        var time: String? = null
    }
}
