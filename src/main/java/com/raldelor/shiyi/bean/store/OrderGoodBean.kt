/*
 * Holds one goods item with its prices, title, image URL, stock and the organization it belongs
 * to, all starting at zero or null.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

class OrderGoodBean : BaseBean() {

    var code: Int = 0
    var data: DataBean? = null

    /**
     * Implements Serializable, and so does the InfoBean it holds, so the whole item can go through
     * Java serialization.
     */
    class DataBean : Serializable {

        var goodsUrl: String? = null
        var medicalGoodsNo: String? = null

        var organizationEntity: InfoBean? = null
        var price: Double = 0.toDouble()
        var title: String? = null
        var underlinePrice: Double = 0.toDouble()
        /**
         * Nullable but starts at 0, so it is null only when null is assigned.
         */
        var stock: Int? = 0  //库存

        class InfoBean : Serializable {
            var addressDetails: String? = null
            var organizationAddress: String? = null
            var organizationName: String? = null
            var organizationNo: String? = null
        }


    }
}
