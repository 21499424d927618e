/*
 * Paged response under the nullable o field: records carrying bespeakTime, title and url, plus
 * first-page and last-page flags and a total count.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class InfoApplyBean : BaseBean(){


    var o: oData?=null

    class  oData{

        var list: List<listData>?=null
        var isFirstPage:Boolean = false
        var isLastPage:Boolean =false
        var total:Int?=0

        class listData{
            var bespeakTime:Long? = null
            var title:String?  = null
            var url:String? = null
        }
    }

}
