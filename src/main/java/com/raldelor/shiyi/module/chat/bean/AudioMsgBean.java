package com.raldelor.shiyi.module.chat.bean;

/**
 * A voice clip in a message body: its URL and its length in seconds.
 */
public class AudioMsgBean {
    private String url;
    private String length;

    public AudioMsgBean(String url, String length) {
        this.url = url;
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public String getLength() {
        return length;
    }
}
