package com.raldelor.shiyi.db.entity;

/**
 * One conversation of the logged-in user (meNo) with another user (roomNo): the room's name,
 * avatar and its last message. The table keeps one row per (roomNo, meNo); unReadNum and isOn are
 * filled in when the rooms are listed and are not stored.
 */
public class RoomEntity {
    private Long id;
    private String roomNo;      //房间id,即对方的userNo
    private String meNo;
    private String userName;    //对方name
    private String userHeadUrl; //对方头像
    private String msgType;     //最后一条消息类型
    private String msgText;     //最后一条消息文本
    private long msgTime;       //最后一条消息时间
    private int unReadNum;      //未读数
    private boolean isOn;       //对方是否在线

    public RoomEntity() {
    }

    public RoomEntity(Long id, String roomNo, String meNo, String userName, String userHeadUrl, String msgType, String msgText, long msgTime) {
        this.id = id;
        this.roomNo = roomNo;
        this.meNo = meNo;
        this.userName = userName;
        this.userHeadUrl = userHeadUrl;
        this.msgType = msgType;
        this.msgText = msgText;
        this.msgTime = msgTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getMeNo() {
        return meNo;
    }

    public void setMeNo(String meNo) {
        this.meNo = meNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }
}
