/*
 * Holds one member's details as nullable strings, plus an integer dayCount that defaults to 0.
 */
package com.raldelor.shiyi.bean.mine

import com.raldelor.shiyi.base.entity.BaseBean

class MemberInfoBean: BaseBean() {
    var userNo: String? = null        //用户编号
    var userName: String? = null        //用户昵称
    var organizationName: String? = null        //医院名称
    var assigendTime: String? = null        //启用时间
    var dayCount = 0
}
