/*
 * Holds a store order response as plain mutable properties. At the top sit a status pair, code and
 * isOk. Under data sit the order id, a receiving address and a goods record, which itself nests
 * attribute, category and head-image records. Every property has a default, so an instance is in a
 * usable state before anything fills it. Each nested type is a Kotlin nested class rather than an
 * inner one, so it can be created without an outer instance. Readers walk down from data and check
 * each nullable level.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * Field names match the keys in the sample comments. Until set, code stays 0 and isOk stays false,
 * so an unfilled instance reads as not ok.
 */
class OrderBean : BaseBean() {

    /**
     * isOk : false
     * code : 0
     */

    var code: Int = 0
    /**
     * Null when there is no data object, so every nested read has to start with a null check here.
     */
    var data: DataBean? = null
    var isOk: Boolean = false

    class DataBean {
        /**
         * medicalGoodsEntityDTO : {"count":1,"createTime":1519890316000,"deleteInd":"N","goodsAttributeEntity":{"goodsAttributeNo":"507a020e87da43c0b844b5550c6b1ab3"},"goodsAttributeNo":"507a020e87da43c0b844b5550c6b1ab3","goodsCategoryEntity":{"createTime":1516597395000,"deleteInd":"N","goodsBrandNo":"021bbf687ea743ab9450c8549298da07","goodsCategoryNo":"1755d0d7c4b64582a193cf8d076c0ff2","iconUrl":"468e8e0df3dd409e8f0ab7bd4644f285","order":null,"organizationNo":"3478dec7f0df4580ba537a6e42806c35","status":"Y","text":"都IOS：12.2及以上","titile":"都雄狮","updateTime":1516597395000},"goodsCategoryNo":"021bbf687ea743ab9450c8549298da07","goodsHeadEntityList":[{"goodsHeadNo":"2d684576dcb34d54a8e7bfa5e2371b9c","medicalGoodsNo":"","url":"fca96b8b46b24a17afe4fe4444b39b20"}],"goodsHeadNo":null,"goodsUrl":"299f0b91dd774dff9b35b83474ccd297","hotInd":"N","initCount":1,"integral":500,"logisticsInfoNo":null,"logisticsName":null,"medicalGoodsNo":"0d822902b4b94aa7a9c38aab05d3d726","order":7,"organizationNo":"","payAdvence":1234,"payHospital":1999,"price":9876,"qrCodeUrl":null,"richText":"默认详情","status":"Y","text":"NFC待开启：99999公里外","title":"狮高手","type":"Y","underlinePrice":5888,"updateTime":1519890316000,"viceTitle":"大摩托羊驼骇人"}
         * orderUUid : 24d7fc219748419fa69a98a4838ba6ff
         */

        var receivingAddressEntity: ReceivingAddressEntityBean? = null
        /**
         * receivingAddressEntity has no entry in the sample comment, so for a payload shaped like
         * that sample it stays null while this goods record is filled.
         */
        var medicalGoodsEntityDTO: MedicalGoodsEntityDTOBean? = null
        var orderUUid: String? = null

        class ReceivingAddressEntityBean {
            /**
             * createTime : 1525245582000
             * deleteInd : N
             * receivingAddressNo : 69c58cc03228487c925a0378dad5fede
             * updateTime : 1525245582000
             */

            var address: String? = null
            /**
             * Timestamps default to 0 rather than null, so a missing value cannot be told apart
             * from an explicit 0.
             */
            var createTime: Long = 0
            var deleteInd: String? = null
            var phoneNo: String? = null
            var receivingAddressNo: String? = null
            var region: String? = null
            var updateTime: Long = 0
            var userNo: String? = null

            /**
             * name is the only non-nullable field in this class, defaulting to an empty string, so
             * callers can read it without a null check; the other strings here default to null.
             */
            var name: String = ""
        }

        class MedicalGoodsEntityDTOBean {
            /**
             * count : 1
             * createTime : 1519890316000
             * deleteInd : N
             * goodsAttributeEntity : {"goodsAttributeNo":"507a020e87da43c0b844b5550c6b1ab3"}
             * goodsAttributeNo : 507a020e87da43c0b844b5550c6b1ab3
             * goodsCategoryEntity : {"createTime":1516597395000,"deleteInd":"N","goodsBrandNo":"021bbf687ea743ab9450c8549298da07","goodsCategoryNo":"1755d0d7c4b64582a193cf8d076c0ff2","iconUrl":"468e8e0df3dd409e8f0ab7bd4644f285","order":null,"organizationNo":"3478dec7f0df4580ba537a6e42806c35","status":"Y","text":"都IOS：12.2及以上","titile":"都雄狮","updateTime":1516597395000}
             * goodsCategoryNo : 021bbf687ea743ab9450c8549298da07
             * goodsHeadEntityList : [{"goodsHeadNo":"2d684576dcb34d54a8e7bfa5e2371b9c","medicalGoodsNo":"","url":"fca96b8b46b24a17afe4fe4444b39b20"}]
             * goodsHeadNo : null
             * goodsUrl : 299f0b91dd774dff9b35b83474ccd297
             * hotInd : N
             * initCount : 1
             * integral : 500
             * logisticsInfoNo : null
             * logisticsName : null
             * medicalGoodsNo : 0d822902b4b94aa7a9c38aab05d3d726
             * order : 7
             * organizationNo :
             * payAdvence : 1234.0
             * payHospital : 1999.0
             * price : 9876.0
             * qrCodeUrl : null
             * richText : 默认详情
             * status : Y
             * text : NFC待开启：99999公里外
             * title : 狮高手
             * type : Y
             * underlinePrice : 5888.0
             * updateTime : 1519890316000
             * viceTitle : 大摩托羊驼骇人
             */

            var count: Int = 0
            var createTime: Long = 0
            var deleteInd: String? = null
            var goodsAttributeEntity: GoodsAttributeEntityBean? = null
            var goodsAttributeNo: String? = null
            var goodsCategoryEntity: GoodsCategoryEntityBean? = null
            var goodsCategoryNo: String? = null
            /**
             * goodsHeadNo, logisticsInfoNo, logisticsName and qrCodeUrl are typed Any? because the
             * sample shows them only as null; a reader must check the runtime type before using
             * any non-null value.
             */
            var goodsHeadNo: Any? = null
            var goodsUrl: String? = null
            var hotInd: String? = null
            var initCount: Int = 0
            var integral: Int = 0
            var logisticsInfoNo: Any? = null
            var logisticsName: Any? = null
            var medicalGoodsNo: String? = null
            /**
             * order here is a non-null Int defaulting to 0, while the category's order below is
             * Any?, so the two cannot be handled the same way.
             */
            var order: Int = 0
            var organizationNo: String? = null
            var payAdvence: Double = 0.toDouble()
            var payHospital: Double = 0.toDouble()
            var price: Double = 0.toDouble()
            var qrCodeUrl: Any? = null
            var richText: String? = null
            var status: String? = null
            var text: String? = null
            var title: String? = null
            var type: String? = null
            var underlinePrice: Double = 0.toDouble()
            var updateTime: Long = 0
            var viceTitle: String? = null
            /**
             * Null when absent and possibly empty. Each element carries its own goodsHeadNo
             * string, which is separate from the Any?-typed goodsHeadNo above.
             */
            var goodsHeadEntityList: List<GoodsHeadEntityListBean>? = null

            class GoodsAttributeEntityBean {
                /**
                 * goodsAttributeNo : 507a020e87da43c0b844b5550c6b1ab3
                 */

                var goodsAttributeNo: String? = null
            }

            class GoodsCategoryEntityBean {
                /**
                 * createTime : 1516597395000
                 * deleteInd : N
                 * goodsBrandNo : 021bbf687ea743ab9450c8549298da07
                 * goodsCategoryNo : 1755d0d7c4b64582a193cf8d076c0ff2
                 * iconUrl : 468e8e0df3dd409e8f0ab7bd4644f285
                 * order : null
                 * organizationNo : 3478dec7f0df4580ba537a6e42806c35
                 * status : Y
                 * text : 都IOS：12.2及以上
                 * titile : 都雄狮
                 * updateTime : 1516597395000
                 */

                var createTime: Long = 0
                var deleteInd: String? = null
                var goodsBrandNo: String? = null
                var goodsCategoryNo: String? = null
                var iconUrl: String? = null
                /**
                 * Typed Any? because the sample gives this order as null, unlike the Int order on
                 * the goods record.
                 */
                var order: Any? = null
                var organizationNo: String? = null
                var status: String? = null
                var text: String? = null
                var titile: String? = null
                var updateTime: Long = 0
            }

            /**
             * One instance per element of goodsHeadEntityList. Its medicalGoodsNo can be blank, as
             * in the sample, so it cannot be counted on to link back to the goods record.
             */
            class GoodsHeadEntityListBean {
                /**
                 * goodsHeadNo : 2d684576dcb34d54a8e7bfa5e2371b9c
                 * medicalGoodsNo :
                 * url : fca96b8b46b24a17afe4fe4444b39b20
                 */

                var goodsHeadNo: String? = null
                var medicalGoodsNo: String? = null
                var url: String? = null
            }
        }
    }
}
