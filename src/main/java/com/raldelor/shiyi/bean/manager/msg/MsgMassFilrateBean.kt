/*
 * Carries a numeric sum, kept as a Double, next to a list of user id strings.
 */
package com.raldelor.shiyi.bean.manager.msg

import com.raldelor.shiyi.base.entity.BaseBean

class MsgMassFilrateBean : BaseBean() {

    /**
     * sum : 15
     * userIds : ["string"]
     */

    var sum: Double = 0.0
    var userIds: List<String>? = null

}
