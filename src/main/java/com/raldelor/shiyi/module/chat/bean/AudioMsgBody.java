/*
 * Extends the file message body with an AudioMsgBean held in the voice field.
 */
package com.raldelor.shiyi.module.chat.bean;

public class AudioMsgBody extends FileMsgBody {
    public AudioMsgBean getVoice() {
        return voice;
    }

    public void setVoice(AudioMsgBean voice) {
        this.voice = voice;
    }

    private AudioMsgBean voice;
}
