/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's calls:
 * the mark under the titles. It gets each title's bounds and its text bounds, in the strip's
 * coordinates, and follows the pager between them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void setTitleBounds(List<Rect> titleBounds, List<Rect> textBounds);

    void onPageScrolled(int position, float positionOffset);
}
