/*
 * Holds an order's details as nested mutable beans: code and isOk sit beside one nullable
 * DataBean, which holds the order's count, money, pay status and timestamps, plus nested beans for
 * the goods order, the medical goods item, the receiving address and the remark. Each field starts
 * at zero, false or null, so a reader must null-check data and each nested bean before using it.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

class OrderDetailBean : BaseBean() {

    var code: Int = 0
    /**
     * Null until it is assigned, and every nested bean under it is nullable too, so chained reads
     * need safe calls.
     */
    var data: DataBean? = null
    var isOk: Boolean = false

    class DataBean {

        var commOrderNo: String? = null
        var count: Int = 0
        var createTime: Long = 0
        var goodsOrderEntity: GoodsOrderEntityBean? = null
        var medicalGoodsEntityDTO: MedicalGoodsEntityDTOBean? = null
        var money: Double = 0.toDouble()
        /**
         * Typed Any?, so any value may be stored here, and a reader must check its type before
         * using it.
         */
        var orderUUid: Any? = null
        var payStatus: String? = null
        var payTime: Long = 0
        var receivingAddressEntity: ReceivingAddressEntityBean? = null
        var remarkEntity: RemarkEntityBean? = null
        var type: Any? = null
        var updateTime: Long = 0
        var userNo: String? = null

        /**
         * Only commOrderNo, phoneNo, receivingAddressNo and status are typed as String; the other
         * fields are Any? and have no fixed type.
         */
        class GoodsOrderEntityBean {

            var adUserNo: Any? = null
            var advanCashCouponNo: Any? = null
            var commOrderNo: String? = null
            var createTime: Any? = null
            var deleteInd: Any? = null
            var goodsOrderNo: Any? = null
            var hosCashCouponNo: Any? = null
            var hosMoney: Any? = null
            var hosPayTime: Any? = null
            var hosTime: Any? = null
            var logisticsInfoNo: Any? = null
            var logisticsName: Any? = null
            var money: Any? = null
            var phoneNo: String? = null
            var receivingAddressNo: String? = null
            var refundReason: Any? = null
            var refundTime: Any? = null
            var remarkNo: Any? = null
            var status: String? = null
            var updateTime: Any? = null
        }

        class MedicalGoodsEntityDTOBean {

            var count: Int = 0
            var createTime: Long = 0
            var deleteInd: Any? = null
            var goodsAttributeEntity: Any? = null
            var goodsAttributeNo: Any? = null
            var goodsCategoryEntity: Any? = null
            var goodsCategoryNo: String? = null
            var goodsHeadEntityList: Any? = null
            var goodsHeadNo: Any? = null
            var goodsUrl: String? = null
            var hotInd: Any? = null
            var initCount: Int = 0
            var integral: Any? = null
            var logisticsInfoNo: String? = null
            var logisticsName: String? = null
            var medicalGoodsNo: Any? = null
            var order: Int = 0
            var organizationNo: Any? = null
            var payAdvence: Any? = null
            var payHospital: Any? = null
            /**
             * An Int here, so it can hold no fraction, unlike OrderGoodBean.DataBean.price, which
             * is a Double.
             */
            var price: Int = 0
            var qrCodeUrl: Any? = null
            var richText: Any? = null
            var status: String? = null
            var text: String? = null
            var title: String? = null
            var type: Any? = null
            var underlinePrice: Any? = null
            var updateTime: Long = 0
            var viceTitle: String? = null
        }

        class ReceivingAddressEntityBean {

            var address: String? = null
            var createTime: Long = 0
            var deleteInd: Any? = null
            var name: String? = null
            var phoneNo: String? = null
            var receivingAddressNo: String? = null
            var region: String? = null
            var updateTime: Long = 0
            var userNo: String? = null
        }

        class RemarkEntityBean {

            var createTime: Long = 0
            /**
             * A String here, while deleteInd in the other nested beans is Any?.
             */
            var deleteInd: String? = null
            var remark: Any? = null
            var remarkNo: Any? = null
            var updateTime: Long = 0
        }
    }
}
