/*
 * Holds an order-detail response: a top-level code and currentDate, and under data the order
 * summary with count, times, money and pay status. That summary also holds three nested records,
 * for the goods order, the goods and the delivery address. DataBean and its three nested classes
 * implement Serializable and hold only those types, Strings and boxed numbers. A DataBean can
 * therefore be serialized as a whole, apart from its outer bean.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

class OrderDetBean : BaseBean() {

    /**
     * currentDate : 1527256603237
     * code : 1
     */

    var data: DataBean? = null
    var currentDate: Long? = null
    /**
     * code and currentDate are nullable, so unlike in OrderBean a missing value reads as null;
     * code still starts at 0 before anything sets it.
     */
    var code: Int? = 0

    class DataBean : Serializable {
        /**
         * count : 2
         * closeOrderTime : 1527257377000
         * commOrderNo : 1527163895651
         * createTime : 1527163895000
         * currTime : 1527163895657
         * deleteInd : N
         * medicalGoodsEntity : {"goodsUrl":"1998b5774ff841079d134b41723f7e7f","medicalGoodsNo":"5b817519a23545beb33ca13e0348c9c7","text":"極衝刺","title":"潘州登","viceTitle":"陽利啟求"}
         * money : 5215506.5
         * payStatus : Y
         * payTime : 1527163895000
         * type : Y
         */

        var count: Int? = 0
        var closeOrderTime: Long? = null
        var commOrderNo: String? = null
        var createTime: Long? = null
        var currTime: Long? = null
        var deleteInd: String? = null
        /**
         * Inside DataBean the name OrderBean resolves to the nested class below, not the top-level
         * OrderBean in this package; referring to that one here needs its full name.
         */
        var goodsOrderEntity: OrderBean? = null
        var medicalGoodsEntity: GoodBean? = null
        /**
         * money is the only non-null number in this class and defaults to 0.0; the other numbers
         * are nullable.
         */
        var money: Double = 0.toDouble()
        var payStatus: String? = null
        var payTime: Long? = null
        /**
         * Like goodsOrderEntity, this address is absent from the sample comment, so either may be
         * null.
         */
        var receivingAddressEntity: AddressBean? = null
        var type: String? = null
        var userNo: String? = null

        class OrderBean : Serializable {
            /**
             * goodsOrderNo : ad33217e3bbf4bf9a1930e653f27790a
             * logisticsName : SuperRabbit
             * status : Y
             */

            var goodsOrderNo: String? = null
            var logisticsInfoNo: String? = null
            var logisticsName: String? = null
            var name: String? = null
            var phoneNo: String? = null
            var status: String? = null
        }

        class GoodBean : Serializable {
            /**
             * goodsUrl : 1998b5774ff841079d134b41723f7e7f
             * medicalGoodsNo : 5b817519a23545beb33ca13e0348c9c7
             * text : 極衝刺
             * title : 潘州登
             * viceTitle : 陽利啟求
             */

            var goodsUrl: String? = null
            var medicalGoodsNo: String? = null
            var text: String? = null
            var title: String? = null
            var viceTitle: String? = null
        }

        class AddressBean : Serializable {
            /**
             * organizationName :
             * receivingAddressNo : d360aed99e6a4c839e16868d8dcdd724
             */

            var address: String? = null
            var name: String? = null
            var organizationName: String? = null
            var phoneNo: String? = null
            var receivingAddressNo: String? = null
            var region: String? = null
        }
    }
}
