/*
 * Plain data holder pairing a "me" side and an "other" side. Each side has a number, head URL,
 * name, message text and an int text type. A time and an int source are shared between the two
 * sides. The twelve-argument constructor fills every field in declaration order. The no-argument
 * constructor leaves the strings null and the numbers zero, to be filled later through setters.
 * There is no logic beyond getters and setters.
 */
package com.raldelor.shiyi.db.entity;

public class MsgRecordEntity {
    private String meNo;
    private String meHeadUrl;
    private String meName;
    private String meMsgText;
    /**
     * No constants for this int are defined here; callers decide its values. It stays 0 until set
     * when the no-argument constructor is used.
     */
    private int meMsgTextType;

    private String otherNo;
    private String otherHeadUrl;
    private String otherName;

    private String otherMsgText;
    /**
     * Mirrors meMsgTextType for the other side and is likewise 0 until set.
     */
    private int otherMsgTextType;
    private long msgTime;
    /**
     * Untyped int code with no meaning assigned in this class; callers decide its values.
     */
    private int msgSource;

    /**
     * Arguments follow field order: five "me" values, five "other" values, then time and source.
     * Swapping two adjacent String arguments, such as meName and meMsgText, still compiles but
     * stores the values in the wrong fields.
     */
    public MsgRecordEntity(String meNo, String meHeadUrl, String meName, String meMsgText, int meMsgTextType, String otherNo, String otherHeadUrl, String otherName, String otherMsgText, int otherMsgTextType, long msgTime, int msgSource) {
        this.meNo = meNo;
        this.meHeadUrl = meHeadUrl;
        this.meName = meName;
        this.meMsgText = meMsgText;
        this.meMsgTextType = meMsgTextType;
        this.otherNo = otherNo;
        this.otherHeadUrl = otherHeadUrl;
        this.otherName = otherName;
        this.otherMsgText = otherMsgText;
        this.otherMsgTextType = otherMsgTextType;
        this.msgTime = msgTime;
        this.msgSource = msgSource;
    }

    /**
     * Leaves every String null and msgTime, msgSource and both text types at 0. A field still at 0
     * therefore looks the same as one explicitly set to 0.
     */
    public MsgRecordEntity() {
    }

    public String getMeNo() {
        return meNo;
    }

    public void setMeNo(String meNo) {
        this.meNo = meNo;
    }

    public String getMeHeadUrl() {
        return meHeadUrl;
    }

    public void setMeHeadUrl(String meHeadUrl) {
        this.meHeadUrl = meHeadUrl;
    }

    public String getMeName() {
        return meName;
    }

    public void setMeName(String meName) {
        this.meName = meName;
    }

    public String getMeMsgText() {
        return meMsgText;
    }

    public void setMeMsgText(String meMsgText) {
        this.meMsgText = meMsgText;
    }

    public int getMeMsgTextType() {
        return meMsgTextType;
    }

    public void setMeMsgTextType(int meMsgTextType) {
        this.meMsgTextType = meMsgTextType;
    }

    public String getOtherNo() {
        return otherNo;
    }

    public void setOtherNo(String otherNo) {
        this.otherNo = otherNo;
    }

    public String getOtherHeadUrl() {
        return otherHeadUrl;
    }

    public void setOtherHeadUrl(String otherHeadUrl) {
        this.otherHeadUrl = otherHeadUrl;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherMsgText() {
        return otherMsgText;
    }

    public void setOtherMsgText(String otherMsgText) {
        this.otherMsgText = otherMsgText;
    }

    public int getOtherMsgTextType() {
        return otherMsgTextType;
    }

    public void setOtherMsgTextType(int otherMsgTextType) {
        this.otherMsgTextType = otherMsgTextType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(int msgSource) {
        this.msgSource = msgSource;
    }
}
