/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's calls:
 * a title in the strip; 1 means fully selected, 0 not selected, values between while scrolling.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void setSelectedFraction(float fraction);
}
