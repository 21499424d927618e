/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * platforms the app shares to, with the words the share board shows for them.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈");

    private final String mLabel;

    SHARE_MEDIA(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
