/*
 * Wraps a reply whose only payload is the string data.
 */
package com.raldelor.shiyi.bean.store

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * 商品状态
 */
class GoodStatusBean : BaseBean() {
    var data: String? = null
}
