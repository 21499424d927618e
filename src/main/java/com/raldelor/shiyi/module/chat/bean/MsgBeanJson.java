package com.raldelor.shiyi.module.chat.bean;

/**
 * The JSON body of a chat message. One field is set, after the message's type: text, image (its
 * URL), voice (an AudioMsgBean as a JSON string) or location (a LocationData as a JSON string).
 */
public class MsgBeanJson {
    private String text;
    private String image;
    private String voice;
    private String location;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
