/*
 * Wraps one SMS template's details, reusing the model from QueryMessageTemplateBean.
 */
package com.raldelor.shiyi.bean.manager.sms

import com.raldelor.shiyi.base.entity.BaseBean

class QueryShortMessTemlDetail : BaseBean() {
    var shortMessTeml: QueryMessageTemplateBean.Companion.SMSTemplateModel? = null
}
