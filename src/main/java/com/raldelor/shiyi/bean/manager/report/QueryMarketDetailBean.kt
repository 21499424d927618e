/*
 * Holds overall browse, forward and new-contact totals plus per-entry details, and exposes
 * isExistData to tell whether any detail entries are present.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class QueryMarketDetailBean : BaseBean() {
    var browseTotal = 0
    var forwardTotal = 0
    var newTotalContacts = 0
    var chuanbDetails: List<MarketChuanbDetail>? = null

    /**
     * True only when chuanbDetails is non-null and non-empty; for example, null gives false, an
     * empty list gives false, and a list with one entry gives true.
     */
    val isExistData: Boolean
        get() {
            if (chuanbDetails != null) {
                return if (chuanbDetails == null || chuanbDetails!!.isEmpty()) {
                    false
                } else {
                    true
                }
            }
            return false
        }

    class MarketChuanbDetail {
        var date: String? = null
        var browseTotal = 0
        var forwardTotal = 0
        var newTotalContacts = 0
        var consultationCount = 0
        var shareCount = 0
        var articleName: String? = ""
        var lastShareNo: String? = ""
        var articleNo: String? = ""
        var articleAbstract: String? = ""

    }
}
