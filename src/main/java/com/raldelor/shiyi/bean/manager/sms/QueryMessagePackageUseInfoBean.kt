/*
 * Holds SMS package counts: remaining, total and used messages.
 */
package com.raldelor.shiyi.bean.manager.sms

import com.raldelor.shiyi.base.entity.BaseBean

class QueryMessagePackageUseInfoBean : BaseBean() {
    var remainMess: Long = 0 //剩余短信条数
    var sendCount: Long = 0 //短信条数
    var usedMess: Long = 0 //使用条数
}
