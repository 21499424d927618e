package com.raldelor.shiyi.bean.login

import com.raldelor.shiyi.base.entity.BaseBean

/**
 *  广告信息
 */
class AdvertBean : BaseBean() {

    /**
     * title : title
     * text : text
     * url : url
     * picUrl : picUrl
     */

    var o: OBean? = null

    /**
     * Each field is nullable but starts non-null, so null appears only when assigned.
     */
    class OBean {
        var title: String? =""
        var text: String? =""
        var url: String? = ""
        var picUrl: String? = ""
    }
}
