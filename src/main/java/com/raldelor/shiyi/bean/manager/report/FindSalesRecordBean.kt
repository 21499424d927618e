/*
 * Holds a page of sales entries, each with name, avatar URL, and a sales sum and order count
 * stored as strings, plus an overall order number and integer money.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class FindSalesRecordBean : BaseBean() {


    var data: Data? = null

    class Data {
        var list: List<KList>? = null
        var isLastPage = false
        var orderNum: String? = null
        var money = 0

        class KList {
            var name: String? = null
            var headimgurl: String? = null
            var salesSum: String? = null
            var orders: String? = null
        }
    }
}
