/*
 * Paged wrapper for records whose field names match InfoBean.groupData; total starts at 0 but is
 * nullable.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class InfoGroupBean : BaseBean(){


    var o: oData?=null

    class  oData{

        var list: List<listData>?=null
        var isFirstPage:Boolean = false
        var isLastPage:Boolean =false
        var total:Int?=0

        class listData{

            var payTime: Long? = null
            var title: String? =null
            var hosMoney: String? =null
            /**
             * Declared as a nullable String, whereas InfoBean.groupData and shopData keep money as
             * a Double starting at 0.0.
             */
            var money: String? =null
            var type: String? =null
            var goodsUrl: String? =null
            var goodsOrderNo: String? =null

        }
    }

}
