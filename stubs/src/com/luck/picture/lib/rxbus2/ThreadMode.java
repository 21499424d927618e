/*
 * Stand-in for PictureSelector's RxBus (com.luck.picture.lib.rxbus2), written from the app's
 * calls: where a @Subscribe method runs.
 */
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD,
    MAIN,
    NEW_THREAD
}
