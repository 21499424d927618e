/*
 * Holds one page of the goods list: first and last page flags, the total count, and the items with
 * goods number, picture URL, title, price and stock.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * 商品分页列表
 */
class StoreHomeListBean : BaseBean() {

    var code: Int = 0
    var data: DataBean? = null

    class DataBean {

        var isFirstPage: Boolean = false
        var isLastPage: Boolean = false
        var total: Int = 0
        var list: List<ListBean>? = null

        class ListBean : Serializable {
            var medicalGoodsNo: String? = null
            var goodsUrl: String? = null
            var title: String? = null
            var price = 0
            var stock: Int? = 0  //库存
        }
    }
}
