package com.raldelor.shiyi.module.chat.emoji;

/**
 * 表情bean
 */
public class EmojiBean {

    // 表情id
    private int id;
    /**
     * 表情的code
     */
    private String text;
    /**
     * 表情资源在assets的路径,assets目录下的相对路径,比如"emoji/4@2x.png".
     */
    private String assetPath;
    /**
     * unicode
     */
    private int unicodeInt;

    /**
     * Leaves id at 0, which EmojiAdapter draws as the delete key, and text and assetPath null.
     */
    public EmojiBean() {
    }

    /**
     * 表情符号构造器
     *
     * @param _id        表情id
     * @param _text      表情的code
     * @param _assetPath 表情资源在assets的路径,assets目录下的相对路径,比如"emoji/4@2x.png".
     */
    public EmojiBean(int _id, String _text, String _assetPath) {
        // text is also the key EmojiDao maps to this bean. assetPath is relative to assets and
        // doubles as the bitmap cache key.
        this.id = _id;
        this.text = _text;
        this.assetPath = _assetPath;
    }

    /**
     * @return 取得表情的code
     */
    public String getText() {
        return text;
    }

    /**
     * 设置表情code.
     *
     * @param text 表情code
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 返回表情资源在assets的路径,assets目录下的相对路径,比如"emoji/4@2x.png".
     *
     * @return the assetPath
     */
    public String getAssetPath() {
        return assetPath;
    }

    /**
     * @param assetPath the assetPath to set
     */
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EmojiBean{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", assetPath='" + assetPath + '\'' +
                '}';
    }
}
