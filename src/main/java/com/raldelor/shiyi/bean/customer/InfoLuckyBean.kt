/*
 * Paged wrapper for records with createTime, iconUrl, status and title, the same fields as
 * InfoBean.luckyData; total starts at 0 but may be null.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class InfoLuckyBean : BaseBean(){


    var o: oData?=null

    class  oData{

        var list: List<listData>?=null
        var isFirstPage:Boolean = false
        var isLastPage:Boolean =false
        var total:Int?=0



        class listData{

            var createTime: Long? = null
            var iconUrl: String? =null
            var status: String? =null
            var title: String? =null

        }
    }

}
