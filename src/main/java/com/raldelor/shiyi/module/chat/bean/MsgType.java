/*
 * Message kinds; ChatAdapter matches stored msgType strings against these names.
 */
package com.raldelor.shiyi.module.chat.bean;

/**
 * 优点聊天室的消息
 *
 * @文件名: MsgType.java
 */
public enum MsgType {
    TEXT,
    AUDIO,
    VIDEO,
    IMAGE,
    FILE,
    LOCATION;

    private MsgType() {

    }
}
