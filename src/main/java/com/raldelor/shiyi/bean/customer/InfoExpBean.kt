/*
 * Paged wrapper whose items carry the fields of InfoBean.expData: receiveTime, status, title and
 * goodsUrl, with both page flags false by default.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class InfoExpBean : BaseBean(){


    var o: oData?=null

    class  oData{

        var list: List<listData>?=null
        var isFirstPage:Boolean = false
        var isLastPage:Boolean =false
        var total:Int?=0

        class listData{


            var receiveTime: Long? = null
            var status: String? =null
            var title: String? =null
            var goodsUrl: String? =null

        }
    }

}
