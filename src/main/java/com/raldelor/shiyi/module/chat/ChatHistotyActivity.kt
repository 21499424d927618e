/*
 * Shows the stored message history with one other account and lets the user play, view or open the
 * messages in it. Pages come from the local database through MsgEntityHelper and are prepended to
 * the list. Pull-to-refresh fetches the next older page, using the msgId of the last entry loaded
 * so far as the cursor. Taps on bubbles are handled by message type: audio toggles playback
 * through MediaManager with an animated icon tracked in ivAudio, location opens a map screen, and
 * an image opens a gallery of every preview image in the list. Loading and click binding both rely
 * on chatAdapter, which initView creates.
 */
package com.raldelor.shiyi.module.chat

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.db.entity.MsgEntity
import com.raldelor.shiyi.db.helper.MsgEntityHelper
import com.raldelor.shiyi.module.chat.adapter.ChatAdapter
import com.raldelor.shiyi.module.chat.location.ShowLocationActivity
import com.raldelor.shiyi.module.clicent.ImageListActivity
import com.raldelor.shiyi.service.ChartUtils
import com.raldelor.shiyi.service.LogHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.chat.MediaManager

/**  聊天记录界面
 */

class ChatHistotyActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Account of the other party, read from the "otherNo" extra; the paging query dereferences it
     * with !!, so the extra must be present before the first load.
     */
    private var otherNo: String? = null
    private var chatAdapter: ChatAdapter? = null
    /**
     * Paging cursor: null before the first page, then the msgId of the last entry of the latest
     * page. Null also marks the first load, the only one that scrolls to the bottom.
     */
    private var lastMsgTime: Long? = null
    /**
     * Icon view of the clip now playing; it is non-null only between starting a clip and its stop,
     * completion or screen destruction.
     */
    private var ivAudio: ImageView? = null
    // Which side the playing clip's bubble is on, so its icon goes back to the matching frame.
    private var lastMsgIsMe = false

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_chat_user_state).text = "聊天记录"
        findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).setEnableRefresh(true)

        // Starts empty; rows arrive only through getChartMessageByPage.
        chatAdapter = ChatAdapter(this@ChatHistotyActivity, ArrayList())
        findViewById<RecyclerView>(R.id.recy_im_chat).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ChatHistotyActivity)
            adapter = chatAdapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        otherNo = intent?.extras?.getString("otherNo")
        LogUtil.e("好友IM账户信息/$otherNo")
        getChartMessageByPage()
    }

    private fun getChartMessageByPage() {
        // Passes the cursor so that each refresh returns the page after the one already shown; the
        // !! requires the helper to return a list, even if it is empty.
        val messageByPage = MsgEntityHelper.getRoomMessageByPage(otherNo!!, lastMsgTime)!!
        if (messageByPage.isNotEmpty()) {
            for (msgEntity in messageByPage) {
                LogUtil.e("历史消息记录==>${GsonUtil.GsonString(msgEntity)}")
                // Inserting each entry at index 0 reverses the page: a page [a, b, c] becomes [c,
                // b, a, earlier rows], so the page's last entry ends up on top.
                chatAdapter?.addData(0, msgEntity)
            }
            chatAdapter?.notifyDataSetChanged()
            if (lastMsgTime == null) {
                scorllToButtom()
            }
            // The cursor moves to the entry now at the top, which is where the next page
            // continues.
            lastMsgTime = messageByPage.last().msgId
            findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).finishRefresh()
            // A short page means the store is exhausted: with a page size of 20, a page of 12
            // disables further refreshes.
            findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).setNoMoreData(messageByPage.size < ChartUtils.GET_CHART_MSG_DB_PAGE_SIZE)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).finishRefresh()
            // An empty page also ends the refresh spinner; without finishRefresh it would keep
            // spinning.
            findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).setNoMoreData(true)
        }
    }

    private fun scorllToButtom() {
        // Posting defers the scroll until the RecyclerView has laid out the rows just added; the
        // count check avoids scrolling to position -1.
        findViewById<RecyclerView>(R.id.recy_im_chat).post({
            if (chatAdapter!!.itemCount > 0) {
                findViewById<RecyclerView>(R.id.recy_im_chat).smoothScrollToPosition(chatAdapter!!.itemCount - 1)
            }
        })
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_chat_im).setOnClickListener() { finish() }

        findViewById<SmartRefreshLayout>(R.id.refresh_im_chat).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getChartMessageByPage()
            }
        })

        // Position pos indexes the adapter's data, which holds MsgEntity rows only, so the cast
        // holds.
        chatAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, pos ->
            val msgEntity = chatAdapter!!.data[pos] as MsgEntity
            if (ChartUtils.isAudioMsg(msgEntity)) {
                // A non-null ivAudio means a clip is still playing. Any audio tap then only stops
                // it; a further tap is needed to play the tapped clip.
                if (ivAudio != null) {
                    // Restores the static frame that matches the side of the playing bubble, then
                    // clears the state so the next tap can start a clip.
                    if (lastMsgIsMe) ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_right_3)
                    else ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_left_3)
                    ivAudio = null
                    MediaManager.reset()
                } else {
                    if (ChartUtils.isAudioMsg(msgEntity)) {
                        ivAudio = view.findViewById(R.id.ivAudio)
                        MediaManager.reset()
                        lastMsgIsMe = msgEntity.isMe == 1
                        if (lastMsgIsMe) ivAudio!!.setBackgroundResource(R.drawable.audio_animation_right_list)
                        else ivAudio!!.setBackgroundResource(R.drawable.audio_animation_left_list)
                        // The cast depends on the backgrounds set just above being animation
                        // lists.
                        var animationDrawable = ivAudio!!.background as AnimationDrawable
                        animationDrawable.start()
                        val chartAudioMsgModel = msgEntity.msgText
                        LogHelper.e("播放语音开始==>${chartAudioMsgModel}")
                        // With empty text the animation runs but nothing plays, and ivAudio stays
                        // set until the next audio tap resets it.
                        if (!TextUtils.isEmpty(chartAudioMsgModel)) {
                            // On completion the icon gets its static frame from this message's
                            // side, ivAudio is cleared and the player is released, so a later tap
                            // starts cleanly.
                            MediaManager.playSound(this@ChatHistotyActivity, chartAudioMsgModel, MediaPlayer.OnCompletionListener() {
                                LogUtil.d("播放语音结束")
                                if (msgEntity.isMe == 1) ivAudio?.setBackgroundResource(R.mipmap.audio_animation_list_right_3)
                                else ivAudio?.setBackgroundResource(R.mipmap.audio_animation_list_left_3)
                                ivAudio = null
                                MediaManager.release()
                            })
                        }
                    }
                }
            }
            // Location messages go to ShowLocationActivity as a JSON string under "msgEntity".
            if (ChartUtils.isLocationMsg(msgEntity)) {
                val bundle = Bundle()
                bundle.putString("msgEntity", GsonUtil.GsonString(msgEntity))
                val intent = Intent(this@ChatHistotyActivity, ShowLocationActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            if (ChartUtils.isImageMsg(msgEntity)) {

                val iconMargin = DisplayUtil.dip2px(applicationContext, 10.toFloat())
                val width = DisplayUtil.dip2px(applicationContext, 100.toFloat())
                val height = DisplayUtil.dip2px(applicationContext, 150.toFloat())
                LinearLayout.LayoutParams(width, height).setMarginEnd(iconMargin)

                val imgs = ArrayList<String>()
                var imgCurrentIndex = 0

                // Collects every preview image in list order and notes the tapped one's position;
                // if it is the third preview found, the index is 2.
                for (item in adapter.data) {
                    val temp_msg = item as MsgEntity
                    if (ChartUtils.isPreViewMsg(temp_msg)) {
                        var imgUrl = temp_msg.msgText
                        //防止发送失败从文件加载
                        if (temp_msg.isPreViewMsgSendFail && ChartUtils.isLocalExistMsg(temp_msg)) {
                            // A preview whose send failed and whose file still exists locally is
                            // shown from localFilePath instead of msgText.
                            imgUrl = temp_msg.localFilePath
                        }
                        imgs.add(imgUrl)
                        if (temp_msg == msgEntity) imgCurrentIndex = imgs.size - 1
                    }
                }

                val bundle = Bundle()
                bundle.putStringArrayList("imgs", imgs)
                bundle.putInt("index", imgCurrentIndex)
                // The gallery gets the full URL list plus a start index under "imgs" and "index".
                val intent = Intent(this@ChatHistotyActivity, ImageListActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onSuccess(any: Any?) {
    }

    override fun onDestroy() {
        // Only this screen's own clip is stopped; one the chat screen plays goes on.
        if (ivAudio != null) {
            ivAudio = null
            // Release only runs when this screen started a clip.
            MediaManager.release()
        }
        super.onDestroy()
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()
    override fun getLayoutRes(): Int = R.layout.activity_chat_history

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
    }
}
