/*
 * Chat list adapter that shows messages and time-divider rows in one list, picking a layout for
 * each row from the entity's class, its msgType string and whether the current user sent it. The
 * multi-type delegate set up in the constructor maps each entity to a type id, and each id is
 * registered against a layout resource. The two addData overrides insert a MsgTimeEntity row when
 * a new message's group differs from its neighbour, holding a shared lock for the check and the
 * inserts. convert then binds each row in three passes: content, send status and child click
 * listeners.
 */
package com.raldelor.shiyi.module.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.entity.MsgTimeEntity;
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus;
import com.raldelor.shiyi.module.chat.bean.MsgType;
import com.raldelor.shiyi.module.chat.emoji.EmojiUtils;
import com.raldelor.shiyi.service.ChartUtils;
import com.raldelor.shiyi.utils.ExtensionKt;
import com.raldelor.shiyi.utils.chat.GlideUtils;

import java.io.File;
import java.util.List;

/**
 * 聊天会话Adapter
 *
 * @文件名: ChatAdapter.java
 */
public class ChatAdapter extends BaseQuickAdapter<MsgEntity, BaseViewHolder> {

    private String TAG = "ChatAdapter";
    private Context mContext = null;
    /**
     * Monitor shared by both addData overrides, so the neighbour check and the one or two inserts
     * after it run as one step for callers that go through these methods.
     */
    private Object lock = new Object();

    /**
     * Installs the delegate that turns each entity into a type id and registers a layout for every
     * id; getItemType and the registration table must be changed together when a message kind is
     * added.
     */
    public ChatAdapter(Context context, List<MsgEntity> data) {
        super(data);
        this.mContext = context;
        // 不同的布局
        setMultiTypeDelegate(new MultiTypeDelegate<MsgEntity>() {
            @Override
            protected int getItemType(MsgEntity entity) {
                // MsgTimeEntity is tested first because it is itself a MsgEntity and would
                // otherwise reach the message branches.
                if (entity instanceof MsgTimeEntity) {
                    // 时间显示
                    return TYPE_TIME_SHOW;
                }
                // isMeSend picks the send or receive variant of each layout pair.
                boolean send = entity.isMeSend();
                // Calling equals on the constant's name means a null msgType matches no branch
                // instead of throwing.
                if (MsgType.TEXT.name().equals(entity.getMsgType())) {
                    // 文字
                    if (send) return TYPE_SEND_TEXT;
                    else return TYPE_RECEIVE_TEXT;
                } else if (MsgType.IMAGE.name().equals(entity.getMsgType())) {
                    // 图片
                    if (send) return TYPE_SEND_IMAGE;
                    else return TYPE_RECEIVE_IMAGE;
                } else if (MsgType.VIDEO.name().equals(entity.getMsgType())) {
                    // 视频
                    if (send) return TYPE_SEND_VIDEO;
                    else return TYPE_RECEIVE_VIDEO;
                } else if (MsgType.FILE.name().equals(entity.getMsgType())) {
                    // 文件
                    if (send) return TYPE_SEND_FILE;
                    else return TYPE_RECEIVE_FILE;
                } else if (MsgType.AUDIO.name().equals(entity.getMsgType())) {
                    // 语音
                    if (send) return TYPE_SEND_AUDIO;
                    else return TYPE_RECEIVE_AUDIO;
                } else if (ChartUtils.isLocationMsg(entity)) {
                    // 定位
                    if (send) return TYPE_SEND_LOCATION;
                    else return TYPE_RECEIVE_LOCATION;
                }
                // Anything that matches no branch, such as a null or unknown msgType, is drawn
                // with the time-row layout.
                return TYPE_TIME_SHOW;
            }
        });

        //               绑定布局
        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_TEXT, SEND_TEXT)
                .registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)
                .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE)
                .registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)
                .registerItemType(TYPE_SEND_VIDEO, SEND_VIDEO)
                .registerItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO)
                .registerItemType(TYPE_SEND_FILE, SEND_FILE)
                .registerItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE)
                .registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO)
                .registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO)
                .registerItemType(TYPE_SEND_LOCATION, SEND_LOCATION)
                .registerItemType(TYPE_RECEIVE_LOCATION, RECEIVE_LOCATION)
                .registerItemType(TYPE_TIME_SHOW, TIME_SHOW);
    }

    /**
     * Each layout id is paired with a type id from 0 to 12; the type ids are the keys registered
     * in the constructor, so they must stay distinct.
     */
    private static final int TIME_SHOW = R.layout.item_time;
    private static final int TYPE_TIME_SHOW = 0;
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int TYPE_SEND_TEXT = 1;
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
    private static final int TYPE_RECEIVE_TEXT = 2;
    private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;
    private static final int TYPE_RECEIVE_IMAGE = 4;
    private static final int SEND_VIDEO = R.layout.item_video_send;
    private static final int TYPE_SEND_VIDEO = 5;
    private static final int RECEIVE_VIDEO = R.layout.item_video_receive;
    private static final int TYPE_RECEIVE_VIDEO = 6;
    private static final int SEND_FILE = R.layout.item_file_send;
    private static final int TYPE_SEND_FILE = 7;
    private static final int RECEIVE_FILE = R.layout.item_file_receive;
    private static final int TYPE_RECEIVE_FILE = 8;
    private static final int SEND_AUDIO = R.layout.item_audio_send;
    private static final int TYPE_SEND_AUDIO = 9;
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;
    private static final int TYPE_RECEIVE_AUDIO = 10;
    /**
     * Location rows reuse the image layouts, which is why setImageMapItem can load into bivPic.
     */
    private static final int SEND_LOCATION = R.layout.item_image_send;
    private static final int TYPE_SEND_LOCATION = 11;
    private static final int RECEIVE_LOCATION = R.layout.item_image_receive;
    private static final int TYPE_RECEIVE_LOCATION = 12;


    /**
     * Appends one message, first adding a time row when the list is empty or the last row's group
     * differs. Example: last row in group 3 and a new message in group 4 gives a time row built
     * from the new message's time and group, then the message; a second group-4 message is
     * appended alone.
     */
    @Override
    public void addData(@NonNull MsgEntity data) {
        /**
         * 重写此处，实现当两条数据属于不同时间段，插入一条时间信息
         */
        synchronized (lock) {
            if (!mData.isEmpty()) {
                //非空才执行这里，根据消息的组号判断是否跨时间段了
                if (mData.get(mData.size() - 1).getMsgGroup() !=
                        data.getMsgGroup()) {
                    super.addData(new MsgTimeEntity(data.getMsgTime(), data.getMsgGroup()));
                }
            } else {
                super.addData(new MsgTimeEntity(data.getMsgTime(), data.getMsgGroup()));
            }
            // Added after any time row so the divider sits above the message.
            super.addData(data);
        }
    }

    /**
     * Inserts at position, comparing with the row currently there, which ends up just below the
     * new one; on a non-empty list a position above the list size fails in mData.get.
     */
    @Override
    public void addData(int position, @NonNull MsgEntity data) {
        // Calling addData(data) from inside this block works because Java monitors are reentrant
        // for the thread that holds them.
        synchronized (lock) {
            //非空时根据消息的组号判断是否跨时间段了
            if (!mData.isEmpty() && position == mData.size()) {
                // Appending at the end compares with the last item, as addData(data) does.
                addData(data);
            } else if (!mData.isEmpty()) {
                // Different group: the message goes in first and the time row is then inserted at
                // the same index, pushing the message down. Example: at position 2 the message
                // lands at 2, the time row takes 2 and the message moves to 3.
                if (mData.get(position).getMsgGroup() != data.getMsgGroup()) {
                    super.addData(position, data);
                    super.addData(position, new MsgTimeEntity(data.getMsgTime(), data.getMsgGroup()));
                } else if (mData.get(position) instanceof MsgTimeEntity) {
                    // The same group's time row stays above the message.
                    super.addData(position + 1, data);
                } else {
                    // Same group and a message row at position: plain insert with no new time row.
                    super.addData(position, data);
                }
            } else {
                // Empty list: the same two-step insert as above, leaving the time row first and
                // the message after it.
                super.addData(position, data);
                super.addData(position, new MsgTimeEntity(data.getMsgTime(), data.getMsgGroup()));
            }
        }

    }

    /**
     * Called by the base adapter for each row it binds. setStatus parses msgStatus with
     * MsgSendStatus.valueOf, so a string that is not a constant name throws
     * IllegalArgumentException; only the user's own messages of a supported kind change the
     * progress and fail views, and only for SENDING, FAILED, SENT and READ.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgEntity msgEntity) {
        // 赋值
        setContent(helper, msgEntity);
        // 显示发送状态
        setStatus(helper, msgEntity);
        // 点击事件
        setOnClick(helper, msgEntity);
    }

    /**
     * 自身发送显示进度条/失败按钮
     *
     * @param helper
     * @param msgEntity
     */
    private void setStatus(BaseViewHolder helper, MsgEntity msgEntity) {
        // 支持的消息
        if (ChartUtils.isSupportMsg(msgEntity)) {
            // 状态
            MsgSendStatus msgSendStatus = MsgSendStatus.valueOf(msgEntity.getMsgStatus());
            // 自己发送的
            if (msgEntity.isMeSend()) {
                // 发送中显示进度条
                if (msgSendStatus == MsgSendStatus.SENDING)
                    helper.setVisible(R.id.chat_item_progress, true)
                            .setVisible(R.id.chat_item_fail, false);
                else if (msgSendStatus == MsgSendStatus.FAILED)
                    // 发送失败显示重发信息
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, true);
                else if (msgSendStatus == MsgSendStatus.SENT || msgSendStatus == MsgSendStatus.READ) {
                    // 已经发送或者已读都要取消动画，隐藏重发信息
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                }
            }
        }
    }

    /**
     * 设置ivgifPic显示的内容
     * 根据消息显示
     *
     * @param helper
     * @param entity
     */
    private void setImageShowItem(BaseViewHolder helper, MsgEntity entity) {
        // The message text is the default image source.
        String bgContent = entity.getMsgText();
        // 本地地址
        if (entity.isImageMsgSendFail()) {
            // After a failed send the local file is used instead, but only when its path is
            // non-empty and the file exists; otherwise the message text stays.
            String localFilePath = entity.getLocalFilePath();
            if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
                bgContent = localFilePath;
            }
        }
        if (TextUtils.isEmpty(bgContent)) {
            ((ImageView) helper.getView(R.id.bivGifPic)).setImageResource(R.mipmap.default_img_failed);
        }
        // GIFs load into bivGifPic and other images into bivPic; the unused view is hidden on
        // every bind so a recycled row never shows both.
        if (GlideUtils.isGifImage(bgContent)) {
            GlideUtils.loadChatImage(mContext, bgContent, (ImageView) helper.getView(R.id.bivGifPic));
            helper.getView(R.id.bivGifPic).setVisibility(View.VISIBLE);
            helper.getView(R.id.bivPic).setVisibility(View.GONE);
        } else {
            GlideUtils.loadChatImage(mContext, bgContent, (ImageView) helper.getView(R.id.bivPic));
            helper.getView(R.id.bivPic).setVisibility(View.VISIBLE);
            helper.getView(R.id.bivGifPic).setVisibility(View.GONE);
        }
    }

    /**
     * 设置地图显示的内容
     * 根据消息显示
     *
     * @param helper
     * @param entity
     */
    private void setImageMapItem(BaseViewHolder helper, MsgEntity entity) {
        String bgContent = entity.getMsgText();
        // After a failed send the local path is loaded instead; if that path is empty nothing is
        // loaded into bivPic.
        if (entity.isImageMsgSendFail()) {
            //发送失败显示本地图片
            String localFilePath = entity.getLocalFilePath();
            if (!TextUtils.isEmpty(localFilePath)) {
                if (new File(localFilePath).exists()) {
                    GlideUtils.loadChatMapImage(mContext, localFilePath, (ImageView) helper.getView(R.id.bivPic));
                } else {
                    GlideUtils.loadChatMapImage(mContext, localFilePath, (ImageView) helper.getView(R.id.bivPic));
                }
            }
        } else {
            GlideUtils.loadChatMapImage(mContext, bgContent, (ImageView) helper.getView(R.id.bivPic));
        }
    }

    /**
     * 设置消息的属性
     *
     * @param holder
     * @param msgEntity
     */
    private void setContent(BaseViewHolder holder, MsgEntity msgEntity) {
        // 时间消息
        if (msgEntity instanceof MsgTimeEntity) {
            holder.setText(R.id.item_tv_time, msgEntity.getMsgText());
        } else {
            // The avatar is loaded for every non-time row, which relies on each message layout
            // containing chat_item_header.
            ExtensionKt.loadRoundImage(msgEntity.getUserHeadUrl(), (ImageView) holder.getView(R.id.chat_item_header), 6.0F);

            // 文本消息
            if (ChartUtils.isTextMsg(msgEntity)) {
                // The text is set before replaceEmoticons, which is given only the TextView and so
                // works on whatever text it holds.
                holder.setText(R.id.chat_item_content_text, msgEntity.getMsgText());
                // 处理表情
                EmojiUtils.replaceEmoticons((TextView) holder.getView(R.id.chat_item_content_text));
            } else if (ChartUtils.isImageMsg(msgEntity)) {
                // 图片消息
                setImageShowItem(holder, msgEntity);
            } else if (ChartUtils.isVideoMsg(msgEntity)) {
                // 视频消息
                String bgContent = msgEntity.getMsgText();
                // Video rows load the message text as an image into bivPic.
                if (new File(bgContent).exists()) {
                    GlideUtils.loadChatImage(mContext, bgContent, (ImageView) holder.getView(R.id.bivPic));
                } else {
                    GlideUtils.loadChatImage(mContext, bgContent, (ImageView) holder.getView(R.id.bivPic));
                }
            } else if (ChartUtils.isFileMsg(msgEntity)) {
                // 文件消息
                String fileName = msgEntity.getMsgText();
            } else if (ChartUtils.isAudioMsg(msgEntity)) {
                // 语音
                String path = msgEntity.getMsgText();
                // Duration comes from msgAttr, defaulting to 1 when it is null or not an integer
                // and raised to 1 when below it. Example: "0" or "abc" shows 1", "12" shows 12".
                int time = 1;
                try {
                    time = Integer.parseInt(msgEntity.getMsgAttr());
                } catch (Exception e) {
                }
                if (time < 1) {
                    time = 1;
                }
                holder.setText(R.id.tvDuration, time + "\"");
            } else if (ChartUtils.isLocationMsg(msgEntity)) {
                // A location with empty text takes its local file path as msgText; this changes
                // the entity itself, so later binds and other holders of it see the path.
                if (TextUtils.isEmpty(msgEntity.getMsgText())) {
                    msgEntity.setMsgText(msgEntity.getLocalFilePath());
                }
                setImageMapItem(holder, msgEntity);
            }
        }
    }

    /**
     * 设置点击事件
     *
     * @param helper
     * @param msgEntity
     */
    private void setOnClick(BaseViewHolder helper, MsgEntity msgEntity) {
        // 语音
        if (ChartUtils.isAudioMsg(msgEntity)) {
            // Registered as a child click, reported through the adapter's item-child click
            // listener together with the view id.
            helper.addOnClickListener(R.id.rlAudio);
        }
        // 查看
        if (ChartUtils.isPreViewMsg(msgEntity)) {
            // Preview and location rows register the same chat_item_layout_content id, so the
            // listener has to tell them apart by message kind.
            helper.addOnClickListener(R.id.chat_item_layout_content);
        }
        // 定位
        if (ChartUtils.isLocationMsg(msgEntity)) {
            helper.addOnClickListener(R.id.chat_item_layout_content);
        }
    }
}
