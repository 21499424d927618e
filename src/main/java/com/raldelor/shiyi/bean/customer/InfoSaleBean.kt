/*
 * Paged wrapper whose items mirror InfoBean.shopData without its type field.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

class InfoSaleBean : BaseBean(){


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
             * Nullable Double set to 0.0, so it reads 0.0 until something assigns it, possibly
             * null.
             */
            var money: Double? =0.0
            var goodsUrl: String? =null
            var goodsOrderNo: String? =null

        }
    }

}
