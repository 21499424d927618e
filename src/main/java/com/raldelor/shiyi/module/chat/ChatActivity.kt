/*
 * Runs a one-to-one chat screen between the current user and one other user. initData reads both
 * identities from intent extras, with CommonVariable.user as the fallback for the local side, and
 * stores a room record. It marks the peer's messages read, gets or binds SmackConService and loads
 * stored history page by page into chatAdapter. Text, voice, image and location messages all pass
 * through sendMsg: the row is shown and stored at once, a file is uploaded first when needed, the
 * message goes out through the service, and afterMsgSended saves SENT or FAILED and redraws the
 * row. Incoming messages, peer state changes and picked locations arrive as RxBus MsgEvents on the
 * main thread. The common-phrase panel is filled from the server in startRequest.
 */
package com.raldelor.shiyi.module.chat

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.chat.ConData
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.db.entity.MsgEntity
import com.raldelor.shiyi.db.entity.RoomEntity
import com.raldelor.shiyi.db.helper.ChatRoomHelper
import com.raldelor.shiyi.db.helper.MsgEntityHelper
import com.raldelor.shiyi.module.chat.adapter.ChatAdapter
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus
import com.raldelor.shiyi.module.chat.bean.MsgType
import com.raldelor.shiyi.module.chat.location.SendLocationActivity
import com.raldelor.shiyi.module.chat.location.ShowLocationActivity
import com.raldelor.shiyi.module.chat.rxbus.MsgEvent
import com.raldelor.shiyi.module.clicent.ImageListActivity
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.service.ChartUtils
import com.raldelor.shiyi.service.LogHelper
import com.raldelor.shiyi.service.SmackConService
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.chat.ChatUiHelper
import com.raldelor.shiyi.utils.chat.MediaManager
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.RecordButton

import java.io.File

import kotlinx.android.synthetic.main.activity_chat_im.*

import org.jivesoftware.smack.tcp.XMPPTCPConnection

class ChatActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    companion object {
        const val mSenderId = "right"
        const val mTargetId = "left"
    }

    /**
     * Icon of the voice bubble whose animation is running, or null when nothing plays; a later
     * click uses it to restore the previous bubble's static icon.
     */
    private var ivAudio: ImageView? = null
    /**
     * Peer online state from the last freshFrendState call; eventBus re-queries it on a new
     * message only while this is false.
     */
    private var isOnLine = false
    /**
     * Set only after a reminder request succeeds; later taps just show a toast, for the life of
     * this activity instance.
     */
    private var isTipMsg = false
    private var meName: String? = null//我的名字
    private var meNo: String? = null//我方用户号
    private var meHeadUrl: String? = null//我方头像
    private var otherName: String? = null//对方名字
    private var otherNo: String? = null//对方用户号
    private var otherHeadUrl: String? = null//对方头像
    /**
     * Paging cursor for getRoomMessageByPage. It is set to the msgId of the last entry of the most
     * recent page; null means no page has loaded yet.
     */
    private var lastMsgTime: Long? = null//当前页面历史消息最后一个消息的时间
    /**
     * Comes from AppUtil.getImSer() or from onServiceConnected, and is cleared in
     * onServiceDisconnected. Callers use ?. so a null service gives a failed send or a skipped
     * state refresh.
     */
    private var conService: SmackConService? = null
    private var mConnection: ServiceConnection? = null
    /**
     * Assigned on the UI thread when login reports onConnSucc.
     */
    private var xmpptcpConnection: XMPPTCPConnection? = null
    private var mUiHelper: ChatUiHelper? = null

    /**
     * True once bindImService has bound; onDestroy unbinds only when this is set, so a screen that
     * reused a cached service never unbinds.
     */
    private var isCons: Boolean? = false
    /**
     * Result of the current send: sendMsg resets it to false and afterMsgSended reads it, so the
     * two must run in that order for each message.
     */
    private var isSend: Boolean? = false

    private var chatAdapter: ChatAdapter? = null

    /**
     * Phrase categories from getConData; each carries a typeSelect flag, and the click handler
     * keeps exactly one of them true.
     */
    private var comDataType: MutableList<ConData.data> = mutableListOf()
    /**
     * Phrases of the selected category; textAdapter clicks index into this list, so it is replaced
     * whenever textAdapter gets new data.
     */
    private var comDataText: MutableList<String> = mutableListOf()

    //常用语-类型
    private val menuAdapter: BaseQuickAdapter<ConData.data, BaseViewHolder>
            by lazy {
                // Draws a selected category with a white background, the selected text colour and
                // a visible indicator view, and every other category with the menu colours and the
                // indicator hidden. typeSelect!! throws if an item or its flag is null.
                object : BaseQuickAdapter<ConData.data, BaseViewHolder>(
                        R.layout.item_chat_con_msg_menu
                ) {
                    override fun convert(helper: BaseViewHolder?, item: ConData.data?) {
                        if (helper != null) {
                            helper.setText(R.id.tv_chat_con_menu, item?.type)
                            if (item?.typeSelect!!) {
                                helper.setBackgroundColor(R.id.tv_chat_con_menu, resources.getColor(R.color.white))
                                helper.setTextColor(R.id.tv_chat_con_menu, resources.getColor(R.color.im_chat_con_menu_text_sel))
                                helper.setVisible(R.id.view_chat_con_menu_se, true)
                            } else {
                                helper.setBackgroundColor(R.id.tv_chat_con_menu, resources.getColor(R.color.im_chat_con_msg_menu))
                                helper.setTextColor(R.id.tv_chat_con_menu, resources.getColor(R.color.im_chat_con_menu_text_nor))
                                helper.setVisible(R.id.view_chat_con_menu_se, false)
                            }
                        }
                    }
                }
            }

    private val textAdapter: BaseQuickAdapter<String, BaseViewHolder>
            by lazy {
                object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_con_msg_text) {
                    override fun convert(helper: BaseViewHolder?, item: String?) {
                        if (helper != null) {
                            helper.setText(R.id.tv_chat_con_text, item)
                        }
                    }
                }
            }

    override fun getLayoutRes(): Int = R.layout.activity_chat_im


    /**
     * Attaches vertical LinearLayoutManagers to the three lists and gives chatAdapter an empty
     * list; history and sends fill it later. Pull-to-refresh is enabled because it loads older
     * pages.
     */
    override fun initView() {
        super.initView()
        refresh_im_chat.setEnableRefresh(true)
        val context = this

        chatAdapter = ChatAdapter(context, mutableListOf())

        recy_chat_com_msg_menu.setHasFixedSize(true)
        recy_chat_com_msg_menu.layoutManager = LinearLayoutManager(context)
        recy_chat_com_msg_menu.adapter = menuAdapter

        recy_chat_com_msg_text.setHasFixedSize(true)
        recy_chat_com_msg_text.layoutManager = LinearLayoutManager(context)
        recy_chat_com_msg_text.adapter = textAdapter

        recy_im_chat.setHasFixedSize(true)
        recy_im_chat.layoutManager = LinearLayoutManager(context)

        recy_im_chat.adapter = chatAdapter

        initChatUi()
    }

    override fun initData(savedInstanceState: Bundle?) {
        meName = intent?.extras?.getString("meName")
        meNo = intent?.extras?.getString("meNo")
        meHeadUrl = intent?.extras?.getString("meHeadUrl")
        // Only the local identity has fallbacks. The other-side fields stay null when their extras
        // are missing, and otherNo!! below then throws.
        if (meNo == null) meNo = CommonVariable.user?.userNo
        if (meName == null) meName = CommonVariable.user?.name
        if (meHeadUrl == null) meHeadUrl = CommonVariable.user?.headimgurl

        otherName = intent?.extras?.getString("otherName")
        otherNo = intent?.extras?.getString("otherNo")
        otherHeadUrl = intent?.extras?.getString("otherHeadUrl")

        LogUtil.e("IM账户信息/$meNo")
        LogUtil.e("好友IM账户信息/$otherNo")

        val entity = RoomEntity().apply {
            this.meNo = this@ChatActivity.meNo
            this.roomNo = otherNo
            this.userName = otherName
            this.userHeadUrl = otherHeadUrl
        }
        // Stores the room keyed by this user and the peer, then posts ROOM_NEW so a listener can
        // update its list for this room.
        ChatRoomHelper.insertOrReplace(entity)
        //更新聊天列表消息已读
        RxBus.getDefault().post(MsgEvent(MsgEvent.ROOM_NEW, entity))
        //将该用户发送的消息设为已读
        MsgEntityHelper.updateAllMsgToRead(otherNo!!)

        // Reuses the service cached in AppUtil; if there is none, friend state stays unknown until
        // the bound service connects.
        if (AppUtil.getImSer() != null) {
            conService = AppUtil.getImSer()
        } else {
            LogUtil.d("IM服务未连接-null")
            bindImService()
        }

        freshFrendState()
        // The guard prevents a second registration with RxBus, which would deliver each event
        // twice.
        if (!RxBus.getDefault().isRegistered(this@ChatActivity)) {
            RxBus.getDefault().register(this)
        }
        //加载聊天记录
        getChartMessageByPage()
    }

    private fun freshFrendState() {
        // This returns early until conService is set, either in initData or once the bound
        // service connects.
        isOnLine = conService?.getFriendsState(otherNo) ?: return
        // For example, an otherName of "A" becomes "A(在线)" when online and "A(离线)" when offline.
        if (isOnLine) tv_chat_user_state.text = otherName + "(在线)" else tv_chat_user_state.text = otherName + "(离线)"
    }

    /**
     * Loads one page of stored messages older than lastMsgTime. Each entry is inserted at position
     * 0 in turn, so the shown order is the reverse of the returned order: a page [m3, m2, m1]
     * appears as m1, m2, m3 above the rows already shown.
     */
    private fun getChartMessageByPage() {
        val roomMessageByPage = MsgEntityHelper.getRoomMessageByPage(otherNo!!, lastMsgTime)
        if (roomMessageByPage!!.size > 0) {
            for (msgEntity in roomMessageByPage) {
                LogUtil.e("历史消息记录==>${GsonUtil.GsonString(msgEntity)}")
                chatAdapter?.addData(0, msgEntity)
            }
            chatAdapter?.notifyDataSetChanged()
            // Scrolls only on the first load; older pages added by pull-to-refresh keep the
            // current position.
            if (lastMsgTime == null) scorllToButtom()

            // The last returned entry ends up at the top of the list, and its msgId becomes the
            // cursor for the next pull.
            lastMsgTime = roomMessageByPage.last().msgId

            refresh_im_chat.finishRefresh()//结束下拉刷新
            // A short page means history is used up. With a page size of 20, a page of 12 disables
            // further pulls.
            refresh_im_chat.setNoMoreData(roomMessageByPage.size < ChartUtils.GET_CHART_MSG_DB_PAGE_SIZE)//是否有更多的数据
        } else {
            refresh_im_chat.finishRefresh()
            refresh_im_chat.setNoMoreData(true)
        }
    }

    private fun scorllToButtom() {
        // Posted so the scroll runs after the RecyclerView has laid out the new items.
        recy_im_chat.post { if (chatAdapter?.itemCount!! > 0) recy_im_chat.smoothScrollToPosition(chatAdapter?.itemCount!! - 1) }
    }

    override fun setListener() {
        super.setListener()
        //返回
        tv_chat_im.setOnClickListener { finish() }
        //聊天记录
        tv_chat_user_record.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("otherNo", otherNo)
            val intent = Intent(this@ChatActivity, ChatHistotyActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //下拉刷新
        refresh_im_chat.setOnRefreshListener {
            // Each pull loads the next older page and also re-reads the peer's online state.
            getChartMessageByPage()
            freshFrendState()
        }

        // Shared by all item clicks: records whether the playing voice bubble was on the sender's
        // side, so the matching static icon can be restored.
        var lastMsgIsMe = false
        //Item点击事件
        chatAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val msgEntity = chatAdapter?.data!![position]!!
            //更新消息为已读
            MsgEntityHelper.updateMsgToRead(msgEntity)
            //播放音频，同时终止上一个
            if (ChartUtils.isAudioMsg(msgEntity)) {
                // Stops whatever played before. Clicking the same bubble again restarts it from
                // the beginning.
                if (ivAudio != null) {
                    if (lastMsgIsMe) ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_right_3)
                    else ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_left_3)
                    ivAudio = null
                    MediaManager.reset()
                }

                if (ChartUtils.isAudioMsg(msgEntity)) {
                    //播放动画
                    ivAudio = view.findViewById(R.id.ivAudio) as ImageView
                    lastMsgIsMe = msgEntity.isMe == 1
                    MediaManager.reset()
                    if (msgEntity.isMe == 1) ivAudio!!.setBackgroundResource(R.drawable.audio_animation_right_list) else ivAudio!!.setBackgroundResource(R.drawable.audio_animation_left_list)

                    // The cast works because the background was just set to one of the two *_list
                    // animation drawables.
                    val drawable = ivAudio!!.getBackground() as AnimationDrawable
                    drawable.start()

                    //播放音频
                    val realMsg = msgEntity.msgText
                    LogHelper.e("播放语音开始==>${realMsg}")
                    // msgText carries the audio location; for sent files, sendMsg replaces it with
                    // the path returned by the upload.
                    if (!realMsg.isNullOrEmpty()) {
                        // When playback ends, the static icon comes back, the player is released
                        // and ivAudio is cleared, so the next click skips the reset branch.
                        MediaManager.playSound(this@ChatActivity, realMsg, MediaPlayer.OnCompletionListener {
                            LogUtil.d("播放语音结束")
                            if (msgEntity.isMe == 1) ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_right_3) else ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_left_3)
                            MediaManager.release()
                            ivAudio = null
                        })
                    }
                }
            }
            //位置
            if (ChartUtils.isLocationMsg(msgEntity)) {
                // The whole entity is passed as JSON so ShowLocationActivity can read the location
                // from it.
                val bundle = Bundle()
                bundle.putString("msgEntity", GsonUtil.GsonString(msgEntity))
                val intent = Intent(this@ChatActivity, ShowLocationActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //图片预览
            if (ChartUtils.isImageMsg(msgEntity)) {
                val padding = DisplayUtil.dip2px(applicationContext, 10f)
                val width = DisplayUtil.dip2px(applicationContext, 100f)
                val height = DisplayUtil.dip2px(applicationContext, 150f)

                LinearLayout.LayoutParams(width, height).marginEnd = padding
                // Position of the clicked image among all previewable messages. If such messages
                // sit at adapter positions 2, 5 and 9 and the click is at 5, imageDatas holds 3
                // entries and index is 1.
                var index = 0
                val imageDatas = arrayListOf<String>()
                for ((i, msg) in adapter.data.withIndex()) {
                    val entity = msg as MsgEntity
                    if (ChartUtils.isPreViewMsg(entity)) {
                        var realPath = entity.msgText //如果有本地地址使用本地地址
                        // A preview message whose send failed may not have a remote path in
                        // msgText, so its local file is shown when it still exists.
                        if (entity.isPreViewMsgSendFail && ChartUtils.isLocalExistMsg(entity)) {
                            realPath = entity.localFilePath
                        }
                        imageDatas.add(realPath)

                        if (entity == msgEntity) {
                            index = imageDatas.size - 1
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putStringArrayList("imgs", imageDatas)
                bundle.putInt("index", index)
                val intent = Intent(this@ChatActivity, ImageListActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        //点击展开常用消息
        lin_chat_user_msg.setOnClickListener { frame_chat_common_msg.setVisible(true) }
        //点击收缩常用消息
        lin_con_msg_diss.setOnClickListener { frame_chat_common_msg.setVisible(false) }

        //常用消息列表
        menuAdapter.setOnItemClickListener { _, _, i ->
            for (j in 0 until comDataType.size) comDataType[j].typeSelect = j == i

            // The loop above leaves only item i selected; redrawing the whole list clears the old
            // highlight as well.
            menuAdapter.notifyDataSetChanged()
            LogUtil.d("对话-文本2-$i//${comDataType[i].content}")
            // The category's content string is split into phrases by BitmapUtil.setConText;
            // replacing comDataText keeps the text click indexes aligned.
            comDataText = BitmapUtil.setConText("${comDataType[i].content}").toMutableList()
            textAdapter.setNewData(comDataText)
            textAdapter.notifyDataSetChanged()
        }

        //选择消息赋值输入框
        textAdapter.setOnItemClickListener { _, _, i ->
            et_content.setText(comDataText[i])
            // The chosen phrase only fills the input box; the user still presses send.
            frame_chat_common_msg.setVisible(false)
        }

        //点击进入对方用户信息
        lin_chat_user_info.setOnClickListener {
            // The peer profile is rebuilt from the header fields, since this screen holds no other
            // peer data.
            val customer = UserBean().apply {
                nickName = otherName
                userNo = otherNo
                headimgurl = otherHeadUrl
            }
            val bundle = Bundle()
            bundle.putString("userNo", otherNo)
            bundle.putInt("subCount", -1)
            bundle.putSerializable("userBean", customer)
            val intent = Intent(this@ChatActivity, CustomerDetActivity::class.java)
            intent.putExtras(bundle)
            // Request code 0 has no branch in onActivityResult, so the result is ignored.
            startActivityForResult(intent, 0)
        }

        //点击提醒对方
        lin_chat_user_hint.setOnClickListener {
            // Only one reminder is posted; the flag is set in postHintMsg's success callback.
            if (isTipMsg) ToastUtil.showToast("已提醒对方!") else postHintMsg()
        }
        //点击发送信息
        btn_send.setOnClickListener {
            val msgText = et_content.text.toString()
            // Input that is only whitespace is rejected, but the text that is sent is not trimmed.
            if (msgText.trim().isBlank()) {
                Toast.makeText(this@ChatActivity, "请输入消息内容!", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            //如果断开连接提醒
            if (conService?.isConnected() != true) {
                // Sending goes on after the rebind request. Until onServiceConnected runs,
                // conService may be null, and sendMsg then records FAILED.
                ToastUtil.showToast("该设备未连接到服务器,正在重新连接,请稍候")
                bindImService()
            }
            //新建对话信息实体
            val baseSendMsgEntity = MsgEntityHelper.getBaseSendMsgEntity(otherNo, MsgType.TEXT, et_content.text.toString(), null, null,meNo
                    ,meName,meHeadUrl)

            // Set before clearing the box so that emptying it is not treated as user typing by
            // mUiHelper.
            mUiHelper?.ignoreTextChange = true//不触发文本变动
            et_content.setText("")//输入框置空
            sendMsg(baseSendMsgEntity)
        }

        //定位
        rlLocation.setOnClickListener {

            // The permission check runs right after the request call, so the tap only goes on if
            // permission is already granted at that moment.
            AppUtil.getLocationPerm(this)
            if (!AppUtil.isLocationPermissions()) {
                ToastUtil.showToast("需要定位权限，请在设置中为APP开启定位权限后再尝试。")
                return@setOnClickListener
            }
            val bundle = Bundle()
            val intent = Intent(this@ChatActivity, SendLocationActivity::class.java)
            intent.putExtras(bundle)
            // No result is requested here; the location to send is built in eventBus from a
            // LOCATION_MSG_NEW event.
            startActivity(intent)

            mUiHelper?.hideBottomLayout(false)
        }
        //相册
        rlPhoto.setOnClickListener {

            AppUtil.getTakePic(this)
            if (!AppUtil.isTakePic()) {
                ToastUtil.showToast("需要相机拍照权限")
                return@setOnClickListener
            } else if (!AppUtil.isReadPermissions()) {
                ToastUtil.showToast("需要文件读写权限")
                return@setOnClickListener
            }

            // Single selection with request code 188, which matches the branch in onActivityResult
            // that reads the first result.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//ofVideo。ofAudio。ofAll
                    .selectionMode(PictureConfig.SINGLE)// 单选 or 多选 单选：PictureConfig.SINGLE 多选：PictureConfig.MULTIPLE
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)//是否显示拍照按钮
                    .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                    .enableCrop(false)//是否裁剪 true or false
                    .compress(true)//是否压缩 true or false
                    .withAspectRatio(4, 3)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .isGif(false)// 是否显示gif图片 true or false
                    .minimumCompressSize(60)// 小于60kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .forResult(188)//结果回调onActivityResult code
        }
    }

    /**
     * Any earlier connection is unbound before a new one is created, so repeated calls from
     * initData and the send button keep only one binding. startService keeps the service running
     * apart from this activity's binding.
     */
    private fun bindImService() {
        val serverIntent = Intent(this, SmackConService::class.java)
        if (mConnection != null) unbindService(mConnection)
        this.isCons = true
        mConnection = object : ServiceConnection {

            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                //获取SmackConService对象
                val binder = service as SmackConService.LocalBinder
                // Also cached in AppUtil so the next screen can reuse the same service without
                // binding.
                conService = binder.getService()
                AppUtil.setImSer(binder.getService())

                LogUtil.e("开始聊天登录=${CommonVariable.user?.userNo}")

                // Login runs on every connect, including a rebind triggered by a send attempt
                // while disconnected.
                conService!!.login(object : SmackConService.OnIMListener{
                    override fun onConnSucc() {
                        // Moved to the UI thread because this callback comes from the service.
                        runOnUiThread{ xmpptcpConnection = conService!!.connection }
                    }

                })
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                // After this, conService is null. Sending fails and friend state is not refreshed
                // until the service reconnects.
                conService = null
            }
        }
        bindService(serverIntent, mConnection, Context.BIND_AUTO_CREATE)
        startService(serverIntent)
    }


    //语音按钮，没有权限无法点击
    private fun initChatUi() {

        // Asks for recording permission, shows a tip dialog when it is missing, and reports the
        // current state so RecordButton can refuse to record.
        val onCheckPermListener = object : RecordButton.OnCheckPermListener {
            override fun isHasPerm(): Boolean {
                AppUtil.getTakeAudio(this@ChatActivity)
                if (!AppUtil.isTakeAudio()) showTipDialog("需要录音权限").setOnAffirmClickListener {
                    AppUtil.getTakeAudio(this@ChatActivity)
                }
                return AppUtil.isTakeAudio()
            }
        }
        // Binds the input box, send button, emoji panel, add panel and audio controls to one
        // helper that switches among them.
        mUiHelper = ChatUiHelper.with(this)
        mUiHelper?.bindContentLayout(lin_im_chat)
                ?.bindttToSendButton(btn_send)
                ?.bindEditText(et_content)
                ?.bindBottomLayout(bottom_layout)
                ?.bindEmojiLayout(rlEmotion as LinearLayout)
                ?.bindAddLayout(llAdd as LinearLayout)
                ?.bindToAddButton(imgAdd)
                ?.bindToEmojiButton(imgEmo)
                ?.bindAudioBtn(onCheckPermListener, btnAudio as RecordButton)
                ?.bindAudioIv(imgAudio)
                ?.bindEmojiData()


        //弹起键盘滑动消息回弹到底部
        recy_im_chat.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                // A smaller bottom edge means the list shrank, for example when the soft keyboard
                // opens, so the view scrolls back to the last message.
                recy_im_chat.post {
                    if (chatAdapter?.itemCount!! > 0)
                        recy_im_chat.smoothScrollToPosition(chatAdapter?.itemCount!! - 1)
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the list still scrolls after the panels
        // are closed.
        recy_im_chat.setOnTouchListener(View.OnTouchListener { _, _ ->
            //点击空白隐藏键盘收缩表情工具,以及失去焦点
            mUiHelper?.hideBottomLayout(false)
            mUiHelper?.hideSoftInput()
            et_content.clearFocus()
            imgEmo.setImageResource(R.mipmap.ic_emoji)
            false
        })

        (btnAudio as RecordButton).setOnFinishedRecordListener(object : RecordButton.OnFinishedRecordListener {
            override fun onFinishedRecord(audioPath: String, time: Int) {
                // Only a recording whose file exists is sent; its duration in seconds is passed as
                // a string in the extra slot.
                if (File(audioPath).exists()) {
                    val baseSendMsgEntity = MsgEntityHelper.getBaseSendMsgEntity(otherNo, MsgType.AUDIO, null, audioPath, "" + time,meNo
                        ,meName,meHeadUrl)

                    sendMsg(baseSendMsgEntity)
                }
            }
        })
    }

    /**
     * Posts openid = otherNo and userName (the user's name, else nickname, else "") to
     * sendTemplateMessage; only the success callback marks the reminder as sent.
     */
    private fun postHintMsg() {
        mPresenter.add("openid", otherNo ?: "").add("userName", (CommonVariable.user?.name
                ?: CommonVariable.user?.nickname) ?: "").post(RetrofitHelper.center::sendTemplateMessage, { _ ->
            isTipMsg = true
            tv_hint_msg.text = "已提醒"
        })
    }

    //    设置常用语-类别-信息
    override fun startRequest() {
        // Loads the phrase categories and selects the first one. An empty category list makes
        // comDataType[0] throw.
        super.startRequest()
        mPresenter.get(RetrofitHelper.center::getConData, { any ->
            if (any is ConData) {
                // Unchecked cast: the server payload is taken as a mutable list of categories.
                comDataType = any.o as MutableList<ConData.data>
                comDataType[0].typeSelect = true
                menuAdapter.setNewData(comDataType)
                menuAdapter.notifyDataSetChanged()

                comDataText.clear()
                comDataText = BitmapUtil.setConText("${comDataType[0].content}").toMutableList()
                textAdapter.setNewData(comDataText)
                textAdapter.notifyDataSetChanged()
            }
        })

    }

    //    rx消息订阅事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(msgEvent: MsgEvent) {
        when (msgEvent.msgType) {
            //收到消息
            MsgEvent.MSG_NEW -> {
                val msgEntity = msgEvent.msgEntity
                // Only messages for this room are shown; other rooms' messages are left to other
                // listeners.
                if (msgEntity.roomNo == otherNo) {
                    //将该用户发送的消息设为已读
                    MsgEntityHelper.updateMsgToRead(msgEntity)
                    // TOTAL_NEW is posted after marking the message read, so unread totals can be
                    // recomputed.
                    RxBus.getDefault().post(MsgEvent(MsgEvent.TOTAL_NEW))
                    // Only re-queried while the peer is shown as offline.
                    if (!isOnLine) freshFrendState()
                    LogUtil.d("聊天页面收到消息解析后==>${GsonUtil.GsonString(msgEntity)}")
                    chatAdapter?.addData(msgEntity)
                    chatAdapter?.notifyDataSetChanged()
                    scorllToButtom()
                }
            }

            //服务器提示
            MsgEvent.ALERT_NEW -> ToastUtil.showToast(msgEvent.hintText)

            //更新头部好友在线状态
            MsgEvent.STATE_NEW -> freshFrendState()

            //定位消息
            MsgEvent.LOCATION_MSG_NEW -> {

                val locationData = msgEvent.locationData
                // The location image goes in the file-path slot and the whole location as JSON in
                // the extra slot that voice messages use for duration.
                val baseSendMsgEntity = MsgEntityHelper.getBaseSendMsgEntity(otherNo, MsgType.LOCATION, null,
                        locationData.image, GsonUtil.GsonString(locationData),meNo
                    ,meName,meHeadUrl)
                sendMsg(baseSendMsgEntity)
            }
        }
    }

    private fun sendMsg(msgEntity: MsgEntity) {
        // Reset first so a true left over from an earlier send cannot mark this message SENT.
        isSend = false

        if (ChartUtils.isImageMsg(msgEntity)) {
            BitmapUtil.decodeSampledBitmap(msgEntity.localFilePath, 300, 300)
        }

        // The row is shown and stored before any network result, then redrawn by updateMsg.
        // afterMsgSended later overwrites the stored status.
        chatAdapter!!.addData(msgEntity)

        MsgEntityHelper.insertOrReplace(msgEntity)
        updateMsg(msgEntity)
        // File messages are uploaded first. A non-empty remote path replaces msgText and is sent;
        // an empty path or a missing local file leaves isSend false, so the message ends up
        // FAILED.
        if (ChartUtils.isFilMsg(msgEntity)) {
            if (!TextUtils.isEmpty(msgEntity.localFilePath) && File(msgEntity.localFilePath).exists()) {
                mPresenter.uploadFile(msgEntity.localFilePath, { s ->
                    LogUtil.e("文件上传后访问路径==>$s")
                    if (TextUtils.isEmpty(s)) {
                        msgEntity.msgStatus = MsgSendStatus.FAILED.name
                    } else {
                        msgEntity.msgText = s
                        isSend = conService?.sendMessage(msgEntity, otherNo) ?: false
                    }
                    afterMsgSended(msgEntity)
                })
            } else afterMsgSended(msgEntity)
        } else {
            isSend = conService?.sendMessage(msgEntity, otherNo) ?: false
            afterMsgSended(msgEntity)
        }
    }

    /**
     * Stores the final status and redraws the row on the UI thread, because it is also called from
     * the upload callback.
     */
    private fun afterMsgSended(msgEntity: MsgEntity) {
        if (isSend!!) msgEntity.msgStatus = MsgSendStatus.SENT.name
        else {
            msgEntity.msgStatus = MsgSendStatus.FAILED.name
            ToastUtil.showToast("消息发送失败")
        }
        MsgEntityHelper.insertOrReplace(msgEntity)
        runOnUiThread { updateMsg(msgEntity) }
    }

    /**
     * Scrolls to the end, then after 100 ms finds the row whose msgId matches and redraws it. If
     * no row matches, i stays 0 and the first row is redrawn instead.
     */
    private fun updateMsg(msgEntity: MsgEntity) {
        recy_im_chat.scrollToPosition(chatAdapter!!.itemCount - 1)
        Handler().postDelayed({
            var i = 0
            for (j in 0 until chatAdapter!!.data.size) {
                val data = chatAdapter!!.data[j] as MsgEntity
                if (msgEntity.msgId == data.msgId) i = j
            }
            chatAdapter!!.notifyItemChanged(i)
        }, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return here without sending anything.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            188 -> {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // selectionMode(PictureConfig.SINGLE) returns a single picture. The compressed path
                // is used when compression was applied; images under 60 KB are left uncompressed.
                val img = if (selectList[0].isCompressed) selectList[0].compressPath else selectList[0].path
                val baseSendMsgEntity = MsgEntityHelper.getBaseSendMsgEntity(otherNo, MsgType.IMAGE, null,
                        img, null,meNo
                    ,meName,meHeadUrl)
                sendMsg(baseSendMsgEntity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Server time is fetched on each resume; onSuccess passes it to ChartUtils.setTimeSpace.
        getServerTime()
    }

    private fun getServerTime() {
        mPresenter.get(RetrofitHelper.center::getServerTime)
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Expects a BaseBean; a response of another type, or a null responseTime, throws.
     */
    override fun onSuccess(any: Any?) {
        val time = (any as BaseBean).responseTime
        ChartUtils.setTimeSpace(time!!.toLong())
    }

    /**
     * Unregisters from RxBus so no more events reach the closed screen, and releases the player.
     * It unbinds only a connection this activity made itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (RxBus.getDefault().isRegistered(this@ChatActivity)) {
            RxBus.getDefault().unregister(this)
        }
        MediaManager.release()

        if (mConnection != null) {
            if (isCons!!) unbindService(mConnection)

        }
    }
}
