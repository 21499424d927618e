/*
 * Event object sent through the chat bus, where msgType tells receivers which payload field is
 * filled. Each constructor sets one payload or none. The StateMsg and LocationData constructors
 * set the type themselves, so receivers should read only the field that matches msgType.
 */
package com.raldelor.shiyi.module.chat.rxbus;

import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.entity.RoomEntity;
import com.raldelor.shiyi.module.chat.bean.StateMsg;
import com.raldelor.shiyi.module.chat.location.LocationData;

import org.jivesoftware.smack.packet.Message;

public class MsgEvent {
    /**
     * Type codes for msgType; nothing in this class ties MSG_NEW or ROOM_NEW to their
     * constructors, so the caller must pass a matching code.
     */
    public final static int MSG_NEW = 1;
    public final static int ALERT_NEW = 2;
    public final static int ROOM_NEW = 3;
    public final static int STATE_NEW = 4;

    public final static int LOCATION_MSG_NEW = 5;
    public final static int TOTAL_NEW = 10;

    public MsgEntity msgEntity;//daoEntity
    public StateMsg stateMsg;//状态实体
    public LocationData locationData;//定位位置
    public RoomEntity roomEntity;
    public Message mMessage; // Smack 消息实体

    public String hintText;
    public int msgType;

    /**
     * Carries a hint text and the raw Smack message, while msgEntity, roomEntity and the other
     * payloads stay null.
     */
    public MsgEvent(int msgType, String hintText, Message message) {
        this.hintText = hintText;
        this.msgType = msgType;
        this.mMessage = message;
    }

    public MsgEvent(int msgType, MsgEntity msgEntity) {
        this.msgType = msgType;
        this.msgEntity = msgEntity;
    }

    public MsgEvent(int msgType, RoomEntity roomEntity) {
        this.msgType = msgType;
        this.roomEntity = roomEntity;
    }


    /**
     * Type-only event with every payload null, for notifications that need no data.
     */
    public MsgEvent(int msgType) {
        this.msgType = msgType;
    }

    public MsgEvent(StateMsg stateMsg) {
        this.msgType = STATE_NEW;
        this.stateMsg = stateMsg;
    }

    public MsgEvent(LocationData locationData) {
        this.msgType = LOCATION_MSG_NEW;
        this.locationData = locationData;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Message getmMessage() {
        return mMessage;
    }

    public void setmMessage(Message mMessage) {
        this.mMessage = mMessage;
    }

    public RoomEntity getRoomEntity() {
        return roomEntity;
    }
}
