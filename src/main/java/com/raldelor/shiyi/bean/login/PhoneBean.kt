/*
 * BaseBean subclass carrying only a nullable phone number string.
 */
package com.raldelor.shiyi.bean.login

import com.raldelor.shiyi.base.entity.BaseBean

class PhoneBean : BaseBean() {
    var phoneNo: String? = null
}
