/*
 * Holds counts and phone lists returned before an SMS send, split into "one" and "other" groups.
 */
package com.raldelor.shiyi.bean.manager.sms

import com.raldelor.shiyi.base.entity.BaseBean

class SMSSendBeforeBean : BaseBean() {

    var sum: Int = 0
    var sended: Int = 0
    var onecount: Int = 0
    var othercount: Int = 0
    var onesPhone: List<String>? = null
    var othersPhone: List<String>? = null
}
