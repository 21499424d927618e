package com.raldelor.shiyi.bean.client.filtrate

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * Wraps a list of filter tag options, each with title, number, name, id and type.
 */
class FiltrateCommonBean : BaseBean(), Serializable {

    /**
     * oneTitle : 效果
     * tagNum : 1-4
     * tagName : 哈哈
     * tagNo : tag_12
     */

    var o: List<OBean>? = null

    class OBean : Serializable {
        /**
         * Starts false for each item and holds its selection state next to the tag data.
         */
        var onChecked: Boolean = false

        var oneTitle: String? = null
        var tagNum: String? = null
        var tagName: String? = null
        var tagNo: String? = null
        var tagType: String? = null
    }
}
