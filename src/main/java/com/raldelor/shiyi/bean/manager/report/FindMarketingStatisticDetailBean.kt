/*
 * Holds integer totals per category, all defaulting to zero, plus a paged list whose items reuse
 * FindMarketingBriefingBean.Data.MarketingStatistics, so edits to that class also reshape these
 * records.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class FindMarketingStatisticDetailBean : BaseBean() {
    var data: Data? = null

    class Data {
        var cancelExperienceCardNum = 0
        var countTotal = 0
        var experienceCardTotal = 0
        var businessCardBrowseTotal = 0
        var luckyCount = 0
        var articleBrowseTotal = 0
        var cashPriceNum = 0
        var orderTotal = 0
        var chatTotal = 0
        var pageInfo: PageInfo? = null

        class PageInfo {
            var list: List<FindMarketingBriefingBean.Data.MarketingStatistics>? = null
            var isLastPage = false
        }

    }
}
