/*
 * Holds a nullable text value and an integer isAllDistribute that defaults to 0.
 */
package com.raldelor.shiyi.bean.mine

import com.raldelor.shiyi.base.entity.BaseBean

class InviteByWechatBean : BaseBean() {

    var text: String? = null
    var isAllDistribute: Int = 0

}
