/*
 * Carries its result as a nullable map from string keys to string values.
 */
package com.raldelor.shiyi.bean.client

import com.raldelor.shiyi.base.entity.BaseBean

class BehaviorRecordsBean : BaseBean() {

    var result: Map<String, String>? = null

    class ResultBean {

        var 眼睛: Int = 0
    }
}
