/*
 * Nests IChangeUserInfoView, a base view whose send-code failure message argument may be omitted.
 */
package com.raldelor.shiyi.mvp.view

import com.raldelor.shiyi.base.mvp.IBaseView

class MineController {

    interface IChangeUserInfoView : IBaseView {
        fun onSendCodeSuccess()
        fun onSendCodeFailed(msg: String? = "")
    }

}
