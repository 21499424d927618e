/*
 * Holds the store home response: a code and a data block with three lists, banners that lead to a
 * goods number, brands, and categories that also carry a brand number. Every list and field is
 * nullable, so a missing key leaves null.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * 商城首页：轮播、品牌、分类
 */
class StoreHomeBean : BaseBean() {

    var code: Int = 0
    var data: DataBean? = null

    /**
     * The data block and its items are Serializable, so they can be put in an Intent or Bundle.
     */
    class DataBean : Serializable {

        var medicalBannerEntityList: List<MedicalBannerEntityListBean>? = null
        var goodsBrandEntityDTOList: List<GoodsBrandEntityDTOListBean>? = null
        var goodsCategoryEntityList: List<GoodsCategoryEntityListBean>? = null

        class MedicalBannerEntityListBean : Serializable {
            var title: String? = null
            var coverUrl: String? = null
            var medicalGoodsNo: String? = null
        }

        class GoodsBrandEntityDTOListBean : Serializable {
            var title: String? = null
            var iconUrl: String? = null
            var goodsBrandNo: String? = null
        }

        class GoodsCategoryEntityListBean : Serializable {
            var titile: String? = null
            var iconUrl: String? = null
            var goodsCategoryNo: String? = null
            var goodsBrandNo: String? = null
        }
    }
}
