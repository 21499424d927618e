/*
 * Login result extending BaseBean: token, Int expiry defaulting to 0, organization name and
 * approval details.
 */
package com.raldelor.shiyi.bean.login

import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.bean.UserBean

class LoginBean : BaseBean() {
    var domainName: String? = ""

    var approvalStatus: String? = ""

    var approvalRemark: Any? = null

    /**
     * expireTime : 123
     * token : 123
     * user : {"nickName":"123","avatarUrl":"123","cnesUserUuid":"123"}
     * organizationName : 123
     */

    var expireTime: Int = 0
    var token: String? = null
    /**
     * This UserBean comes from com.raldelor.shiyi.bean, not the customer package's UserBean.
     */
    var user: UserBean? = null
    var organizationName: String? = null
}
