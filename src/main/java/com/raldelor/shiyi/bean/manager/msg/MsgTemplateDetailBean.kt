/*
 * Wraps a single template record in field o. OBean keeps the template's name, text, picture, type
 * and status, and stores create and update times as Long values. isText is worked out from
 * templType.
 */
package com.raldelor.shiyi.bean.manager.msg

import com.raldelor.shiyi.base.entity.BaseBean

class MsgTemplateDetailBean : BaseBean() {

    var o: OBean? = null

    class OBean : BaseBean() {
        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var advertTemplNo: String? = null
        var templName: String? = null
        var templRemark: String? = null
        var templText: String? = null
        var templPictureUrl: Any? = null
        var templType: String? = null
        var organizationNo: String? = null
        var organizationName: Any? = null
        var status: String? = null
        var userNo: String? = null

        /**
         * The getter ignores the stored value and is true only when templType equals WORDS
         * exactly, with matching case.
         */
        var isText = false
            get() = templType == "WORDS"
    }
}
