/*
 * Mutable holder of a user number and three account counts, extending BaseBean.
 */
package com.raldelor.shiyi.bean.mine

import com.raldelor.shiyi.base.entity.BaseBean

class ZHGLBean : BaseBean() {
    var userNo: String? = null
    /**
     * The counts start at 0, so a count that is never set reads as zero, not null.
     */
    var allotAccountCount = 0
    var payAccountCount = 0
    var surplusAccountCount = 0
}
