/*
 * Holds a list of item categories. Each Serializable DataBean entry also has a check flag, false
 * by default.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * 说明：商品分类
 */
class GoodClassBean : BaseBean() {

    var code = 0
    var data: List<DataBean>? = null

    class DataBean : Serializable {

        var check = false
        var goodsCategoryNo: String? = null
        var goodsClassifyNo: String? = null
        var name: String? = null
        var deleteInd: String? = null
        var createTime: Long? = null
        var updateTime: Long? = null
    }
}
