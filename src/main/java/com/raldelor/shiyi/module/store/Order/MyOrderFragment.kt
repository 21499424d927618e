/*
 * Shows the user's orders as three swipeable pages, each a separate child fragment, under a tab
 * strip with colored titles and a sliding underline. initData fills the ViewPager with the page
 * fragments, and initMagicIndicator builds the tab strip. Both look up the pager by the same view
 * id. Tabs and pages are matched only by position, so mViewPagerTitles and the fragment list must
 * stay in the same order.
 */
package com.raldelor.shiyi.module.store.Order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseFragmentPagerAdapter
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class MyOrderFragment : BaseMVPFragment<IBaseView,QuickPresenter>(){
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }


    override fun onSuccess(any: Any?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.store_my_order_fragment
    }
    override fun initView() {
        super.initView()
        initMagicIndicator()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Index 0, 1 and 2 here must line up with the titles at the same index in
        // mViewPagerTitles.
        val tabfragments = ArrayList<Fragment>()
        tabfragments.add(NOrderFragment())
        tabfragments.add(POrderFragment())
        tabfragments.add(GOrderFragment())
        val viewPager = view!!.findViewById(R.id.order_viewPager) as ViewPager
        // With three pages, a limit of 3 keeps every page fragment alive, so swiping back and
        // forth does not recreate them.
        viewPager.offscreenPageLimit = 3
        // childFragmentManager makes the pages children of this fragment, so they are created and
        // destroyed along with it.
        viewPager.adapter = BaseFragmentPagerAdapter.Holder(childFragmentManager)
                .addAll(tabfragments)
                .build()
    }



    /**
     * Its size sets the tab count, so adding a page here also needs a matching fragment in
     * initData.
     */
    private val mViewPagerTitles = arrayOf("未确认", "已确认", "已关闭")
    private fun initMagicIndicator() {

        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the three titles evenly across the strip instead of letting it
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mViewPagerTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(commonNavigator.context.applicationContext)
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(badgePagerTitleView.context.applicationContext)
                colorTransitionPagerTitleView.text = mViewPagerTitles[index]
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#8D90A4")
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(colorTransitionPagerTitleView.context.applicationContext, R.color.blue)
                // Tapping a title jumps the pager to the page at the same index, for example the
                // third title opens GOrderFragment.
                colorTransitionPagerTitleView.setOnClickListener { view!!.findViewById<ViewPager>(R.id.order_viewPager).currentItem = index }
                badgePagerTitleView.innerPagerTitleView = colorTransitionPagerTitleView

                return badgePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(commonNavigator.context.applicationContext)
                indicator.setColors(ContextCompat.getColor(indicator.context.applicationContext, R.color.blue))
                // MODE_WRAP_CONTENT sizes the underline to the title text rather than the whole
                // tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

        }
        val indictor =view!!.findViewById<MagicIndicator>(R.id.order_magicIndicator)
        indictor.navigator = commonNavigator
        // The bind forwards the pager's scroll and selection events to the indicator, so the title
        // colors and underline follow swipes as well as taps.
        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.order_magicIndicator), view!!.findViewById<ViewPager>(R.id.order_viewPager))
    }
}
