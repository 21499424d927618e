package com.raldelor.shiyi.module.chat.bean;

/**
 * A contact's presence change: the contact's userNo and the presence type name
 * ("available" or "unavailable").
 */
public class StateMsg {
    private String userNo;
    private String state;

    public StateMsg(String userNo, String state) {
        this.userNo = userNo;
        this.state = state;
    }
}
