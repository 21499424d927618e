/*
 * Message delivery states; ChatAdapter parses msgStatus strings into these by name.
 */
package com.raldelor.shiyi.module.chat.bean;

/**
 * 消息的状态
 * 未读，已读，发送成功，发送中，发送失败
 *
 * @文件名: MsgSendStatus.java
 */
public enum MsgSendStatus {
    DEFAULT,
    SENDING,
    FAILED,
    SENT,
    UNREAD,
    READ;

    private MsgSendStatus() {

    }
}
