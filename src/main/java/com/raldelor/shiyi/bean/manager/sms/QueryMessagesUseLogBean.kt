/*
 * Holds the shop's SMS send log, with one ShopMessLogs entry per record giving its status, type,
 * template number, target phones, count and timestamps.
 */
package com.raldelor.shiyi.bean.manager.sms

import com.raldelor.shiyi.base.entity.BaseBean

class QueryMessagesUseLogBean : BaseBean() {
    var shopMessLogs: List<ShopMessLogs>? = null

    class ShopMessLogs {
        var deleteInd: String? = null
        var messUseLogNo: String? = null
        var sendStatus: String? = null
        var sendType: String? = null
        var shortMessTemlNo: String? = null
        var userNo: String? = null
        var sendPhones: List<String>? = null
        var shortMessTilte: String? = null
        var sendCount: Int = 0
        var createTime: Long = 0
        var sendTime: Long = 0
        var updateTime: Long = 0
    }
}
