/*
 * Serializable user record whose stage defaults to 0, unlike its null strings.
 */
package com.raldelor.shiyi.bean.customer

import java.io.Serializable

class UserBean: Serializable {
    var nickName: String? = null//用户昵称
    var headimgurl: String? = null//用户头像链接
    var userNo: String? = null//用户编号
    var userNode: Int? = 0//客户阶段
}
