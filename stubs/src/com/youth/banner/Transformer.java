/*
 * Stand-in for the Banner library (com.youth.banner), written from the app's calls: the page
 * animations a Banner can be given.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = Slide.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = Fold.class;

    /** Pages slide side by side, unchanged. */
    public static class Slide implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setScaleX(1f);
        }
    }

    /** Pages fold in from their outer edge as they leave. */
    public static class Fold implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < -1 || position > 1 ? 1f : 1f - Math.abs(position));
        }
    }
}
