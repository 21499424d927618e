/*
 * Holds integer sent and remaining counts for one userNo, both starting at zero.
 */
package com.raldelor.shiyi.bean.manager.msg

import com.raldelor.shiyi.base.entity.BaseBean

class MsgSendStatisticalBean : BaseBean() {

    /**
     * sendedCount : 0
     * remainCount : 5
     * userNo : string
     */

    var sendedCount: Int = 0
    var remainCount: Int = 0
    var userNo: String? = null

}
