/*
 * Serializable holder of one tag string, set directly or through setTag.
 */
package com.raldelor.shiyi.bean.customer

import java.io.Serializable

class TopTagBean : Serializable{


    //标签值
    var tagText: String? = null


    fun setTag(tag: String) {
        this.tagText = tag
    }

}
