/*
 * Lets the user write a comment on a video and submit it. The confirm button trims the text and
 * rejects empty input with a toast. Otherwise it shows a confirmation dialog; on confirm it posts
 * userNo, videoNo and reviewText to saveVideoReview, then shows a success toast and closes the
 * screen in the callback.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

/**
 * 视频详情-评论
 */

class VideoCommentActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_yimeiren_everyday_video_comment_activity
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setListener() {
        super.setListener()
        // A missing videoNo extra is sent as an empty string.
        val videoNo = intent?.extras?.getString("videoNo") ?: ""
        findViewById<Button>(R.id.btn_affirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming makes whitespace-only input count as empty.
                val content = findViewById<EditText>(R.id.edit_content).text.toString().trim()

                if (content.isEmpty()) {
                    ToastUtil.showToast("内容不能为空")
                    return
                }

                showTipDialog("确认提交评论?")
                        .setOnAffirmClickListener {
                            // With no current user, an empty userNo is posted.
                            mPresenter.add("userNo", CommonVariable.user?.userNo ?: "")
                                    .add("videoNo", videoNo)
                                    .add("reviewText", content)
                                    .post(RetrofitHelper.center::saveVideoReview) {
                                        ToastUtil.showToast("评论成功!")
                                        // Closing the screen in the callback returns the user to
                                        // the previous page after submitting.
                                        finish()
                                    }
                        }
            }
        })
    }

    /**
     * The submit result is handled in the post callback instead.
     */
    override fun onSuccess(any: Any?) {
    }
}
