/*
 * Holds a nested order-list response with paging flags, a total and order items. Unlike
 * OrderListBean, most timestamps here are nullable Long, and only ListBean implements
 * Serializable, so single items can be serialized without their wrapper.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

class OrderListBeans : BaseBean() {

    var currentDate: Long? = null
    var data: DataBean? = null
    var code: Int = 0

    class DataBean {

        var isFirstPage: Boolean = false
        var isLastPage: Boolean = false
        /**
         * The total is an Int here, whereas OrderListBean keeps it as a Double.
         */
        var total: Int = 0
        var list: List<ListBean>? = null

        class ListBean : Serializable {

            var closeOrderTime: Long? = null
            var commOrderNo: String? = null
            var createTime: Long? = null
            var currTime: Long? = null
            var goodsUrl: String? = null
            var medicalGoodsNo: String? = null
            var payTime: Long? = null
            var text: String? = null
            var title: String? = null
            var viceTitle: String? = null
        }
    }
}
