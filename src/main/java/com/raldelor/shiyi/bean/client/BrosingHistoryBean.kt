/*
 * Holds a nullable list of browsing history entries, each with article name, picture link, open
 * time and numeric counts defaulting to zero.
 */
package com.raldelor.shiyi.bean.client

import com.raldelor.shiyi.base.entity.BaseBean

class BrosingHistoryBean : BaseBean() {
    var browsingHistories:List<BrowsingHistoriesBean>?=null
    class BrowsingHistoriesBean{
        var articleName:String?=null
        var articlePictureUrl:String?=null
        var browseCount=0.0
        var consultationInd:String?=null
        var openTime:String?=null
        var readMinute=0.0

    }
}
