/*
 * Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: selection
 * modes.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
