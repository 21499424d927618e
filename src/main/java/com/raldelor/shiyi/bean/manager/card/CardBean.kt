package com.raldelor.shiyi.bean.manager.card

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * name and job start as empty strings; every other field stays null until assigned.
 */
class CardBean : BaseBean(), Serializable {

    /**
     * organizationName : string
     * headurl : string
     * name : string
     * job : string
     * text : string
     * businessCardNo : string
     * userNo : string
     */

    var name: String? = ""
    var job: String? = ""

    var organizationName: String? = null
    var headurl: String? = null
    var text: String? = null
    var businessCardNo: String? = null
    var userNo: String? = null

}
