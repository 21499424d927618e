/*
 * Holds a response made of a numeric code, an ok flag and a DataBean that carries paging counters
 * plus a list of order items. Each order item can nest an optional goods order and an optional
 * goods DTO. The paging numbers are all Double, while money is Int and payTime is Long.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

class OrderListBean : BaseBean() {

    var code: Double = 0.toDouble()
    var data: DataBean? = null
    var isOk: Boolean = false

    class DataBean {

        /**
         * Paging counters default to 0.0 and flags to false, so an absent value reads the same as
         * a real zero or false.
         */
        var endRow: Double = 0.toDouble()
        var isFirstPage: Boolean = false
        var isHasNextPage: Boolean = false
        var isHasPreviousPage: Boolean = false
        var isLastPage: Boolean = false
        var navigateFirstPage: Double = 0.toDouble()
        var navigateLastPage: Double = 0.toDouble()
        var navigatePages: Double = 0.toDouble()
        var nextPage: Double = 0.toDouble()
        var pageNum: Double = 0.toDouble()
        var pageSize: Double = 0.toDouble()
        var pages: Double = 0.toDouble()
        var prePage: Double = 0.toDouble()
        var size: Double = 0.toDouble()
        var startRow: Double = 0.toDouble()
        var total: Double = 0.toDouble()
        /**
         * Stays null when no list is set, so callers must treat null separately from an empty
         * list.
         */
        var list: List<ListBean>? = null
        var navigatepageNums: List<Double>? = null

        class ListBean {

            var commOrderNo: String? = null
            var createTime: Double = 0.toDouble()
            var goodsOrderEntity: GoodsOrderEntityBean? = null
            var medicalGoodsEntityDTO: MedicalGoodsEntityDTOBean? = null
            var money: Int = 0
            var payStatus: String? = null
            var payTime: Long = 0

            class GoodsOrderEntityBean {

                var commOrderNo: String? = null
                var status: String? = null

            }

            class MedicalGoodsEntityDTOBean {

                var count: Double = 0.toDouble()
                var goodsUrl: String? = null
                var initCount: Double = 0.toDouble()
                var order: Double = 0.toDouble()
            }
        }
    }
}
