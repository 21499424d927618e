/*
 * Share result holder; shareUrl defaults to an empty string, not null.
 */
package com.raldelor.shiyi.bean.share

import com.raldelor.shiyi.base.entity.BaseBean

class ShareBean : BaseBean() {
    var shareNo: Any? = null
    var type: String? = null
    var shareUrl: String? = ""
}
