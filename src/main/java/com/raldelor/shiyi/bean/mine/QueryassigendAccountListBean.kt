/*
 * Mutable holder that pairs BaseBean's members with a nullable list of UserBean entries.
 */
package com.raldelor.shiyi.bean.mine

import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.bean.UserBean

class QueryassigendAccountListBean : BaseBean() {
    var users: List<UserBean>? = null
}
