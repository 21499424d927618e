/*
 * Holds an employee response's nullable user record and nullable name prefix, without parcelling.
 */
package com.raldelor.shiyi.bean.mine

import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.bean.UserBean

class EmployeeInfoBean: BaseBean() {

    var user: UserBean? = null
    var prefixName:String? = null

}
