/*
 * Sets up a booking management screen with three swipeable pages and a tab strip above them.
 * initData first builds the tab navigator from mViewPagerTitles, then fills booking_viewpager with
 * three BookingManageFragment pages in the same order as the titles, so tab i shows page i.
 * ViewPagerHelper links the strip to the pager, so swiping moves the indicator and tapping a title
 * moves the pager. Results for activities started from this activity are passed on to whichever
 * page is current.
 */
package com.raldelor.shiyi.module.manage.booking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.base.module.BaseFragmentStatePagerAdapter
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class BookingManageActivity : BaseAppCompatActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.booking_manage_activity
    }

    override fun initData(savedInstanceState: Bundle?) {

        initMagicIndicator()

        // The argument to instance is the page position. Adding or reordering pages needs a
        // matching change to mViewPagerTitles, because getCount reads the title array, not this
        // list.
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(BookingManageFragment.instance(0))
        fragments.add(BookingManageFragment.instance(1))
        fragments.add(BookingManageFragment.instance(2))
        findViewById<ViewPager>(R.id.booking_viewpager).setAdapter(BaseFragmentStatePagerAdapter(supportFragmentManager, fragments))
        // A limit equal to the page count (3) keeps all three pages loaded, so switching tabs does
        // not rebuild them.
        findViewById<ViewPager>(R.id.booking_viewpager).setOffscreenPageLimit(fragments.size)
    }

    /**
     * Index i titles page i, and the array's size sets the number of tabs.
     */
    private val mViewPagerTitles = arrayOf("医生预约", "活动预约", "项目预约")


    private fun initMagicIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.booking_magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode makes the titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mViewPagerTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // The badge view only wraps the coloured title; no badge is attached here.
                val badgePagerTitleView = BadgePagerTitleView(this@BookingManageActivity)
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(this@BookingManageActivity)
                colorTransitionPagerTitleView.setText(mViewPagerTitles[index])
                colorTransitionPagerTitleView.setNormalColor(getQuickColor(R.color.font_dark))
                colorTransitionPagerTitleView.setSelectedColor(getQuickColor(R.color.blue))
                // Each title captures its own index, so tapping the second title calls
                // setCurrentItem(1).
                colorTransitionPagerTitleView.setOnClickListener(View.OnClickListener { findViewById<ViewPager>(R.id.booking_viewpager).setCurrentItem(index) })
                badgePagerTitleView.innerPagerTitleView = colorTransitionPagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(this@BookingManageActivity)
                linePagerIndicator.setColors(getQuickColor(R.color.blue))
                // MODE_EXACTLY draws the line at the fixed width set below, 25dp converted to
                // pixels, instead of spanning the whole title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                linePagerIndicator.setLineWidth(DisplayUtil.dip2px(linePagerIndicator.getContext(), 25f).toFloat())
                return linePagerIndicator
            }
        })
        magicIndicator.setNavigator(commonNavigator)
        // This binding keeps the indicator's position in step with the pager as it scrolls.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.booking_magicIndicator), findViewById<ViewPager>(R.id.booking_viewpager))
    }

    /**
     * The time view of a page starts the range picker from this activity, so the picker's result
     * comes back here and is handed to the page on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The receiving fragment is chosen by currentItem at the moment the result arrives.
        val pager = findViewById<ViewPager>(R.id.booking_viewpager)
        ((pager.adapter as BaseFragmentStatePagerAdapter).instantiateItem(pager, pager.currentItem) as Fragment).onActivityResult(requestCode, resultCode, data)
    }
}
