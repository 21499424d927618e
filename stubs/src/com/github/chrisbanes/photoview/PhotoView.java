/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), written from the app's calls: the app
 * uses it only as an ImageView that shows a picture, so it is a plain ImageView (no pinch zoom).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
