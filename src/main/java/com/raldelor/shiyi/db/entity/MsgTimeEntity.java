/*
 * Message-list entry whose text is a formatted time: getMsgText returns
 * ChartUtils.showMsgTime(msgTime). It shadows the parent's msgTime and msgGroup with its own
 * fields, reached only through the overridden getters and setters. All other parent fields keep
 * their defaults, so isMeSend() returns false.
 */
package com.raldelor.shiyi.db.entity;

import com.raldelor.shiyi.service.ChartUtils;

public class MsgTimeEntity extends MsgEntity {
    /**
     * Separate from the parent's private field. The parent constructor never sets it, only this
     * constructor does.
     */
    private long msgTime;
    private long msgGroup;

    public MsgTimeEntity(long createTime, long msgGroup) {
        this.msgTime = createTime;
        this.msgGroup = msgGroup;
    }

    @Override
    public long getMsgTime() {
        return msgTime;
    }

    @Override
    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    @Override
    public long getMsgGroup() {
        return msgGroup;
    }

    @Override
    public void setMsgGroup(long msgGroup) {
        this.msgGroup = msgGroup;
    }

    @Override
    public String getMsgText() {
        return ChartUtils.showMsgTime(msgTime);
    }
}
