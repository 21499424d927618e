/*
 * Models the reply for one store item: code and isOk carry the status, and data carries the item
 * itself. The item nests its attribute, its category and a list of head entries. Every nested bean
 * implements Serializable, so a whole DataBean and the objects it points to can be written and
 * restored with Java serialization in one step.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * 商品实体
 */
class CommodityBean : BaseBean() {

    var data: DataBean? = null
    var code = 0
    var isOk = false

    /**
     * Java serialization follows every reference it holds, so each nested type must stay
     * Serializable. The Any? fields serialize only if the object they hold at run time does.
     */
    class DataBean : Serializable {

        var medicalGoodsNo: String? = null
        var goodsAttributeNo: String? = null
        var goodsCategoryNo: String? = null
        var viceTitle: String? = null
        var goodsUrl: String? = null
        var organizationNo: String? = null
        var status: String? = null
        var price = 0
        var underlinePrice = 0
        var qrCodeUrl: Any? = null
        var richText: String? = null
        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var text: String? = null
        var hotInd: String? = null
        var order = 0
        /**
         * payHospital and payAdvence are doubles while price and underlinePrice are whole numbers,
         * so arithmetic that mixes them needs a conversion.
         */
        var payHospital = 0.0
        var payAdvence = 0.0
        var stock = 0
        var integral = 0
        var logisticsInfoNo: Any? = null
        var logisticsName: Any? = null
        var goodsAttributeEntity: GoodsAttributeEntityBean? = null
        var goodsCategoryEntity: GoodsCategoryEntityBean? = null
        var title: String? = null
        var goodsHeadNo: Any? = null
        var count = 0
        var initCount = 0
        var type: String? = null
        var goodsHeadEntityList: List<GoodsHeadEntityListBean>? = null

        class GoodsAttributeEntityBean : Serializable {

            var goodsAttributeNo: String? = null
        }

        class GoodsCategoryEntityBean : Serializable {

            var goodsCategoryNo: String? = null
            var organizationNo: String? = null
            var titile: String? = null
            var order: Any? = null
            var iconUrl: String? = null
            var text: String? = null
            var goodsBrandNo: String? = null
            var status: String? = null
            var deleteInd: String? = null
            var createTime: Long = 0
            var updateTime: Long = 0
        }

        class GoodsHeadEntityListBean : Serializable {

            var medicalGoodsNo: String? = null
            var url: String? = null
            var goodsHeadNo: String? = null
        }
    }
}
