/*
 * Hosts the manage screen's two tabs, a marketing report page and a marketing settings page, in a
 * ViewPager with a MagicIndicator title bar. initView sizes the status-bar spacer and builds the
 * indicator, and initData attaches the pages. ViewPagerHelper.bind links the two, so swipes move
 * the indicator and title taps move the pager. Title i in mViewPagerTitles must match fragment i
 * in initData.
 */
package com.raldelor.shiyi.module.manage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseFragment
import com.raldelor.shiyi.base.module.BaseFragmentStatePagerAdapter
import com.raldelor.shiyi.utils.DisplayUtil

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class ManageFragment : BaseFragment() {
    override fun getLayoutRes(): Int = R.layout.manage_fragment

    override fun initView() {
        super.initView()
        val vStatusBarLayoutParams = requireView().findViewById<View>(R.id.v_status_bar).layoutParams
        // Sizes the spacer view to the status bar height so the content starts below it. This
        // needs an attached context, since the !! throws otherwise.
        vStatusBarLayoutParams.height = DisplayUtil.getStatusHeight(context?.applicationContext!!)
        initMagicIndicator()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val fragments = mutableListOf<Fragment>()
        fragments.add(MarketingReportFragment())
        fragments.add(MarketingSettingsFragment())
        requireView().findViewById<ViewPager>(R.id.manage_ViewPager).apply {
            // childFragmentManager is used because the pages are nested inside this fragment.
            this.adapter = BaseFragmentStatePagerAdapter(childFragmentManager, fragments)
        }
    }


    /**
     * The index order must match the fragments list in initData: 0 is the report page and 1 is the
     * settings page.
     */
    private val mViewPagerTitles = arrayOf("营销简报", "营销管理")
    private fun initMagicIndicator() {
        val navigator = CommonNavigator(context?.applicationContext).apply {
            // adjustMode spreads the titles evenly across the indicator's width instead of letting
            // them scroll.
            adjustMode = true
        }
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(navigator.context.applicationContext).apply {
                    setColors(ContextCompat.getColor(this.context.applicationContext, android.R.color.white))
                    // MODE_EXACTLY keeps the underline at the fixed 15dp lineWidth set below,
                    // rather than the width of the title.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineWidth = DisplayUtil.dip2px(this.context, 15f).toFloat()
                }
            }

            override fun getCount(): Int {
                // The tab count comes from the titles, not the fragments, so both must have the
                // same length.
                return mViewPagerTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return BadgePagerTitleView(navigator.context.applicationContext).apply {
                    innerPagerTitleView = ColorTransitionPagerTitleView(this.context.applicationContext).apply {
                        text = mViewPagerTitles[index]
                        normalColor = Color.parseColor("#8D90A4")
                        selectedColor = ContextCompat.getColor(this.context.applicationContext, android.R.color.white)
                        // Tapping a title jumps the pager to that index, and the indicator then
                        // follows through the bind below.
                        setOnClickListener {
                            requireView().findViewById<ViewPager>(R.id.manage_ViewPager).currentItem = index
                        }
                    }
                }
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.manage_MagicIndicator).navigator = navigator
        // Forwards the pager's scroll and selection events to the indicator, so the underline and
        // title colours follow swipes.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.manage_MagicIndicator), requireView().findViewById<ViewPager>(R.id.manage_ViewPager))
    }
}
