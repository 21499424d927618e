/*
 * Shows one video from the shared list, with a GSY player, the author, a praise counter and the
 * comment list, plus actions to praise, share and comment. The video item arrives as a Parcelable
 * in the launching intent and sets up the player in initData. Each onResume posts the user number
 * and video number through QuickPresenter and refills the author, the praise state and the
 * comments. mCommentData is the adapter's backing list, so it is changed in place and the adapter
 * is then notified.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.yimeirenevryday.VideoDetailBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.VideoItemBean
import com.raldelor.shiyi.module.share.ShareListener
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.SpacesItemDecoration

import kotlinx.android.synthetic.main.share_yimeiren_everyday_video_activity.*

/**
 * @desc: 视频详情
 */
class VideoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // Created in initData with rotation following turned off; onBackPressed reads its screen type
    // and onDestroy releases its listener.
    private var mOrientationUtils: OrientationUtils? = null
    var mVideoBean: VideoItemBean.DataBean? = null
    // Set from the detail response and set to true after a successful praise; when true, the
    // praise button only shows a toast.
    var isPraise = false
    val mCommentData: MutableList<VideoDetailBean.VideoReviewsBean> = mutableListOf()
    // Built lazily, on first use in initView, and bound to mCommentData; each row shows the
    // reviewer's name, text and avatar, and a null item leaves null values in the views.
    private val mAdapter: BaseQuickAdapter<VideoDetailBean.VideoReviewsBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<VideoDetailBean.VideoReviewsBean, BaseViewHolder>(R.layout.share_yimeiren_everyday_video_comment_item, mCommentData) {
            override fun convert(helper: BaseViewHolder?, item: VideoDetailBean.VideoReviewsBean?) {
                helper?.run {
                    setText(R.id.tv_name, item?.userName)
                    setText(R.id.tv_content, item?.reviewText)
                    getView<ImageView>(R.id.img_head).loadImg(item?.userHeadUrl)
                }

            }

        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun onSuccess(any: Any?) {

    }

    override fun initView() {
        super.initView()
        recyclerView_comment.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@VideoActivity)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@VideoActivity, 1f)))
            adapter = mAdapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a "data" extra mVideoBean stays null, so the titles are null and later requests
        // send empty strings for videoNo.
        mVideoBean = intent?.extras?.getParcelable("data")
        tv_title.text = mVideoBean?.videoTitle
        tv_intro.text = mVideoBean?.videoAbstract
        mOrientationUtils = OrientationUtils(this, videoPlayer)
        mOrientationUtils?.isEnable = false
        videoPlayer.run {
            layoutParams.width = DisplayUtil.getScreenWidth(this@VideoActivity)
            // Keeps the player at 16:9 of the screen width with integer division; a 1080 px width
            // gives 1080 * 9 / 16 = 607 px.
            layoutParams.height = layoutParams.width * 9 / 16
            fullscreenButton.setOnClickListener {
                startWindowFullscreen(this@VideoActivity, true, true)
            }
            setUp(mVideoBean?.videoUrl, false, mVideoBean?.videoTitle)
            titleTextView.visibility = View.VISIBLE
            backButton.visibility = View.VISIBLE
            setIsTouchWiget(true)
            backButton.setOnClickListener {
                this@VideoActivity.onBackPressed()
            }
            setAutoFullWithSize(true)
            setReleaseWhenLossAudio(false)
            setShowFullAnimation(true)
            setIsTouchWiget(false)
            isLooping = true
            // Playback starts by itself only when AppUtil.getNetWorkState returns 1; otherwise the
            // player waits for the user.
            if (AppUtil.getNetWorkState(this@VideoActivity) == 1) {
                startPlayLogic()
            }
        }
    }

    // Fills the author header and picks the praise icon from isPraise, so isPraise must be updated
    // before this call.
    private fun setUIData(bean: VideoDetailBean.AuthorBean?) {
        tv_name.text = bean?.authorName
        tv_job.text = bean?.authorText
        img_head.loadImg(bean?.headUrl)
        if (isPraise)
            ic_praise.setImageResource(R.mipmap.ic_praise_complete)
        else
            ic_praise.setImageResource(R.mipmap.ic_praise)
    }

    override fun startRequest() {
        super.startRequest()

    }

    /**
     * 获取数据
     */
    fun getVideData() {
        // Missing user or video numbers are sent as empty strings. The result callback rebuilds
        // the comment list and praise state, and it runs on every onResume.
        mPresenter.add("userNo", CommonVariable.user?.userNo ?: "")
                .add("videoNo", mVideoBean?.videoNo ?: "")
                .post({ RetrofitHelper.center.getVideoByUserNoAndVideoNo(it) }, {
                    // Clearing first keeps repeated fetches from adding duplicate comments.
                    if (!mCommentData.isEmpty()) mCommentData.clear()
                    if (it is VideoDetailBean) {
                        tv_praise_count.text = it.fabulous.toString()
                        // The praise count shown comes from the top-level fabulous, but the user's
                        // own praise state comes from video.fabulous being above zero.
                        isPraise = (it.video?.fabulous ?: 0) > 0
                        setUIData(it.author)
                        if (it.videoReviews != null)
                            mCommentData.addAll(it.videoReviews!!)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }


    override fun setListener() {
        super.setListener()
        ly_praise.setOnClickListener {
            if (isPraise) {
                ToastUtil.showToast("您已经点过赞啦")
                return@setOnClickListener
            }
            // After a successful call, the shown count goes up by one locally instead of being
            // fetched again, so "12" becomes 13.
            mPresenter.add("userNo", CommonVariable.user?.userNo ?: "")
                    .add("videoNo", mVideoBean?.videoNo ?: "")
                    .post({ RetrofitHelper.center.saveVideoFabulous(it) }, {
                        ToastUtil.showToast("点赞成功")
                        isPraise = true
                        ic_praise.setImageResource(R.mipmap.ic_praise_complete)
                        val count = tv_praise_count.text.toString().toInt() + 1
                        tv_praise_count.text = count.toString()
                    })
        }
        // Shares the video URL as a web link with the title, summary and cover image, offering
        // only WeChat and WeChat Moments.
        ly_share.setOnClickListener {
            val web = UMWeb(mVideoBean?.videoUrl)
            val image = UMImage(this,mVideoBean?.videoPictrueUrl)
            web.setTitle(mVideoBean?.videoTitle)
            web.setDescription(mVideoBean?.videoAbstract)
            web.setThumb(image)
            ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(ShareListener()).open()
        }
        // Opens VideoCommentActivity for the current videoNo with request code 1; onActivityResult
        // responds to its RESULT_OK.
        ly_comment.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("videoNo", mVideoBean?.videoNo)
            val intent = Intent(this, VideoCommentActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }

    // The player pauses with the activity; onResume resumes it after starting a new detail fetch.
    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        getVideData()
        videoPlayer.onVideoResume()
    }

    // Releases every GSY player and the orientation listener so they don't outlive the screen.
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        if (mOrientationUtils != null) {
            mOrientationUtils!!.releaseListener()
        }
    }

    // Back first leaves landscape by clicking the fullscreen button, then leaves window fullscreen
    // if backFromWindowFull handles it; only after that are callbacks cleared, players released
    // and the activity closed.
    override fun onBackPressed() {
        if (mOrientationUtils != null) {
            if (mOrientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                videoPlayer.fullscreenButton.performClick()
                return
            }
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        super.onBackPressed()
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_yimeiren_everyday_video_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child returning RESULT_OK triggers startRequest.
        if(resultCode== Activity.RESULT_OK){
            startRequest()
        }
    }
}
