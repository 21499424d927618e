/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's calls:
 * a row of titles with an indicator drawn over them. In adjust mode the titles share the width
 * evenly; otherwise they keep their own width and the row scrolls sideways.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    /** The app also reads and writes this as the property "adjustMode". */
    public boolean getAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The adapter is read only when the strip is built. The library's navigator also observes its
     * adapter, so a later notifyDataSetChanged rebuilds the titles; nothing here watches the
     * adapter for changes.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (getParent() != null) {
            build();
        }
    }

    private void build() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, params);
        }
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                giveBoundsToIndicator();
            }
        });
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // The scroll view is never scrolled in code here. The library's navigator scrolls it
            // as pages change, to keep the selected title in view.
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(mCurrentIndex, Math.max(mTitles.size() - 1, 0)));
    }

    private void giveBoundsToIndicator() {
        if (mIndicator == null) {
            return;
        }
        List<Rect> titleBounds = new ArrayList<>();
        List<Rect> textBounds = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            titleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            int textWidth = Math.min(textWidth(title), title.getWidth());
            int textLeft = title.getLeft() + (title.getWidth() - textWidth) / 2;
            textBounds.add(new Rect(textLeft, title.getTop(), textLeft + textWidth, title.getBottom()));
        }
        mIndicator.setTitleBounds(titleBounds, textBounds);
        mIndicator.onPageScrolled(mCurrentIndex, 0f);
    }

    private static int textWidth(View title) {
        if (title instanceof BadgePagerTitleView
                && ((BadgePagerTitleView) title).getInnerPagerTitleView() instanceof View) {
            return textWidth((View) ((BadgePagerTitleView) title).getInnerPagerTitleView());
        }
        if (title instanceof TextView) {
            TextView textView = (TextView) title;
            return (int) textView.getPaint().measureText(String.valueOf(textView.getText()));
        }
        return title.getWidth();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < mTitles.size(); i++) {
            float fraction = 0f;
            if (i == position) {
                fraction = 1f - positionOffset;
            } else if (i == position + 1) {
                fraction = positionOffset;
            }
            mTitles.get(i).setSelectedFraction(fraction);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        onPageScrolled(position, 0f, 0);
    }

    /**
     * Scroll state is dropped here. The library's navigator passes it on to its indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
