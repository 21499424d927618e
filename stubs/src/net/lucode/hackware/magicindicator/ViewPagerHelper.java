/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's calls:
 * binds a ViewPager's page events to a MagicIndicator.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // This stub also passes the pager's current page to the indicator at once, which the
        // library's bind does not.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
