/*
 * Holds a summary of order number, integer money and statistic records; the records sit inside a
 * Ktemp wrapper, so reaching them goes through data, marketingStatistics and list, each of them
 * nullable.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class FindMarketingBriefingBean : BaseBean() {
    var data: Data? = null

    class Data {
        var orderNum: String? = null
        var money = 0
        var marketingStatistics: Ktemp? = null

        class Ktemp {
            var list: List<MarketingStatistics>? = null
        }

        class MarketingStatistics {
            var userNo: String? = null
            var radarNo: String? = null
            var nickname: String? = null
            var headimgurl: String? = null
            /**
             * Nullable, unlike the other counts in these beans, so readers must handle null as
             * well as the zero default.
             */
            var totalCount: Int? = 0
            var text: String? = null
            var type: String? = null
            var userNode: String? = null
            var createTime: Long = 0

            var textResp: TextResp? = null

            class TextResp {
                var status: String? = null
                var count = 0
                var name: String? = null
            }
        }
    }
}
