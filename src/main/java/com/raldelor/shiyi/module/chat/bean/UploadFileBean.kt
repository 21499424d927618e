/*
 * Holds one nullable string property on top of BaseBean, defaulting to empty.
 */
package com.raldelor.shiyi.module.chat.bean

import com.raldelor.shiyi.base.entity.BaseBean

class UploadFileBean : BaseBean() {
    var o: String? = ""

}
