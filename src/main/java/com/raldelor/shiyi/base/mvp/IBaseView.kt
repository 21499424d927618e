/*
 * View callbacks through which observers report results, failures and loading state.
 */
package com.raldelor.shiyi.base.mvp

interface IBaseView {
    fun onSuccess(any: Any?)
    fun onFailed(errorMsg: String? = "", errorCode: String? = "")
    fun showLoading()
    fun hideLoading()
}
