/*
 * Chat message record that stores its type and send status as enum name strings, with checks built
 * on top of them. isMeSend treats isMe == 1 as an own message. isShowImgMsg matches the IMAGE,
 * VIDEO or LOCATION names. The two send-fail checks combine isMeSend, a type test (isShowImgMsg or
 * ChartUtils.isPreViewMsg) and a status of SENDING or FAILED. MsgTimeEntity overrides the time,
 * group and text getters, so for those instances the fields here are bypassed.
 */
package com.raldelor.shiyi.db.entity;

import com.raldelor.shiyi.module.chat.bean.MsgSendStatus;
import com.raldelor.shiyi.module.chat.bean.MsgType;
import com.raldelor.shiyi.service.ChartUtils;

public class MsgEntity {
    private long msgId;         //消息id
    private String roomNo;      //房间id
    private String meNo;
    private String userNo;      //用户id
    private String userName;    //用户name
    private String userHeadUrl; //用户头像
    private String msgText;     //消息文本
    private String localFilePath;
    /**
     * Holds a MsgType constant's name(). Comparisons are exact and case-sensitive against those
     * names.
     */
    private String msgType;     //消息类型
    /**
     * Holds a MsgSendStatus constant's name(). A null status never matches, so both send-fail
     * checks then return false.
     */
    private String msgStatus;   //消息发送状态
    private String msgAttr;     //消息附加属性
    /**
     * Flag stored as an int. Only the value 1 counts as sent by me; 0, 2 or any other value reads
     * as not mine.
     */
    private int isMe;           //是否我发送
    private long msgTime;       //消息创建时间
    private long msgGroup;      //消息分组

    public MsgEntity() {
    }

    public MsgEntity(long msgId, String roomNo, String me, String userNo, String userName, String userHeadUrl, String msgText, String localFilePath, String msgType, String msgStatus, String msgAttr, int isMe, long msgTime, long msgGroup) {
        this.msgId = msgId;
        this.roomNo = roomNo;
        this.meNo = me;
        this.userNo = userNo;
        this.userName = userName;
        this.userHeadUrl = userHeadUrl;
        this.msgText = msgText;
        this.localFilePath = localFilePath;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.msgAttr = msgAttr;
        this.isMe = isMe;
        this.msgTime = msgTime;
        this.msgGroup = msgGroup;
    }

    // 是否是我发的
    public boolean isMeSend() {
        return (isMe == 1);
    }

    /**
     * Returns true for an own image, video or location message that is still SENDING or has
     * FAILED. For example, an own IMAGE message with status SENDING gives true, and the same
     * message with any other status gives false.
     */
    public boolean isImageMsgSendFail() {
        // isMeSend is checked first, so isShowImgMsg never runs for messages not sent by me. A
        // received message with a null type therefore returns false instead of throwing;
        // MsgTimeEntity instances, whose isMe defaults to 0, are one such case.
        if (isMeSend() && isShowImgMsg()) {
            return (MsgSendStatus.SENDING.name().equals(getMsgStatus()) || MsgSendStatus.FAILED.name().equals(getMsgStatus()));
        }
        return false;
    }

    /**
     * Same status rule as the image check, but the message type is judged by
     * ChartUtils.isPreViewMsg.
     */
    public boolean isPreViewMsgSendFail() {
        if (isMeSend() && ChartUtils.isPreViewMsg(this)) {
            return (MsgSendStatus.SENDING.name().equals(getMsgStatus()) || MsgSendStatus.FAILED.name().equals(getMsgStatus()));
        }
        return false;
    }


    /**
     * msgType must be set, because equals is called on it; a null type makes this throw
     * NullPointerException.
     */
    public boolean isShowImgMsg() {
        return (getMsgType().equals(MsgType.IMAGE.name())) || (getMsgType().equals(MsgType.VIDEO.name())) || (getMsgType().equals(MsgType.LOCATION.name()));
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * MsgTimeEntity overrides this to return its formatted time, so the msgText field is ignored
     * there.
     */
    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * MsgTimeEntity overrides this getter and its setter with its own field, so this class's
     * msgTime stays unused for those instances.
     */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getMeNo() {
        return meNo;
    }

    public void setMeNo(String meNo) {
        this.meNo = meNo;
    }

    /**
     * Also overridden by MsgTimeEntity, which keeps a separate msgGroup field.
     */
    public long getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(long msgGroup) {
        this.msgGroup = msgGroup;
    }
}
