/*
 * Shows a toast for each outcome of a Umeng share: success, cancellation, or failure with the
 * error's message. The start of a share shows nothing.
 */
package com.raldelor.shiyi.module.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.raldelor.shiyi.utils.ToastUtil

class ShareListener : UMShareListener {
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showToast("分享成功")

    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToastUtil.showToast("取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        // If the Throwable is null, the message part appends the text "null".
        ToastUtil.showToast("分享失败："+p1?.message)
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }
}
