/*
 * Adds callbacks reporting whether sending a verification code succeeded or failed.
 */
package com.raldelor.shiyi.mvp.view

import com.raldelor.shiyi.base.mvp.IBaseView

interface IRegisterView : IBaseView {

    fun onSendCodeSuccess()
    fun onSendCodeFailed(msg: String?)
}
