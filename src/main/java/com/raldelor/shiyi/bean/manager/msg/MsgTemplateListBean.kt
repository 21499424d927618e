/*
 * Holds a list of templates, each a Serializable AdvertTemplsBean with audit fields. getStatusCode
 * derives the audit state from the status string, and statusCodeStr turns that state into a
 * display label. A templType of WORDS marks a text template for both isTextMassage and isText.
 */
package com.raldelor.shiyi.bean.manager.msg

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

class MsgTemplateListBean : BaseBean() {

    var advertTempls: List<AdvertTemplsBean>? = null

    class AdvertTemplsBean : Serializable {
        var signatureInfo: String? = null
        var responseTime: String? = null
        var success: String? = null
        var failureDetail: String? = null
        var errorCode: String? = null
        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var advertTemplNo: String? = null
        var templName: String? = null
        var templRemark: String? = null
        var templText: String? = null
        var templPictureUrl: String? = null
        var templType: String? = null
        var organizationNo: String? = null
        var organizationName: Any? = null
        var status: String? = null
        var userNo: String? = null

        // 0:审核中 1：审核通过 -1：审核不通过
        private var statusCode = -1
        /**
         * Example: status AUDITING shows 审核中, AUDITED shows 已通过, and null or any other string
         * shows 未通过.
         */
        var statusCodeStr: String? = ""
            get() = when (getStatusCode()) {
                0 -> "审核中"
                1 -> "已通过"
                else -> "未通过"
            }

        // Is text a message ?
        val isTextMassage: Boolean
            get() = templType == "WORDS"
        /**
         * Uses the same test as isTextMassage, and the getter ignores the stored value.
         */
        var isText = false
            get() = templType == "WORDS"

        /**
         * Worked out from status on every call, not from the statusCode field. AUDITING gives 0,
         * AUDITED gives 1, and anything else, including null, gives -1.
         */
        fun getStatusCode(): Int {
            when (status) {
                "AUDITING" -> return 0
                "AUDITED" -> return 1
                else -> return -1
            }
        }

        fun setStatusCode(statusCode: Int) {
            this.statusCode = statusCode
        }
    }
}
