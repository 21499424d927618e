/*
 * Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: the kinds of
 * media a gallery shows, and picture file formats.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";
    public static final String JPEG = ".jpg";
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The type of content a system picker is asked for, for a kind given by ofImage(). */
    public static String contentType(int kind) {
        return kind == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
