/*
 * Shows one client's details in three swipeable tabs: analysis, record and browsing fragments in a
 * pager, linked to a tab strip built by a navigator adapter. initView builds the tab strip first
 * and reads the launch flags that decide whether the chat area shows. initData then reads the
 * parcelable client from the intent extras and builds the fragments from it. Tab titles and pager
 * pages must stay aligned by index, because tapping title i selects page i.
 */
package com.raldelor.shiyi.module.clicent

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.base.module.BaseFragmentPagerAdapter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.setVisible

import kotlinx.android.synthetic.main.client_report_activity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class ReportActivity : BaseAppCompatActivity() {

    /**
     * Its size sets the tab count, and each title's index must match the fragment at the same
     * position in initData.
     */
    private val mViewPagerTitles = arrayOf("顾客分析", "客情记录", "浏览记录")
    /**
     * Set from the "isOrg" extra in initView, and false when the extras or the key are absent.
     */
    var isOrg: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.client_report_activity
    }

    override fun initView() {
        super.initView()
        initMagicIndicator()
        // A missing key counts as true. Example: chatVisible true with isOrg true hides the chat
        // area, while chatVisible true with isOrg false shows it.
        val chatVisible = intent?.extras?.getBoolean("chatVisible", true) ?: true
        isOrg = intent?.extras?.getBoolean("isOrg") ?: false
        if (chatVisible) {
            ly_chat.setVisible(!isOrg)
        } else {
            ly_chat.setVisible(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // userInfo!! below throws if this extra is missing, even though tadeNo falls back to an
        // empty string.
        val userInfo: ClientListBean.OneConnectionsBean? = intent?.extras?.getParcelable(USER_INFO)
        val tadeNo = userInfo?.userNo ?: ""

        val fragments = mutableListOf<Fragment>(
                ClientAnalyzeFragment.instance(userInfo!!),
                ClientRecordFragment(tadeNo),
                MarketingRecordFragment(tadeNo))

        // With three pages and a limit of 3, every fragment stays alive while switching tabs.
        client_viewPager.offscreenPageLimit = 3
        client_viewPager.adapter = BaseFragmentPagerAdapter.Holder(supportFragmentManager)
                .addAll(fragments).build()

        LogUtil.test("LOOK", "tade:" + tadeNo)
    }

    override fun setListener() {
        super.setListener()

        ly_chat.setOnClickListener {
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return mViewPagerTitles.size
            }

            override fun getTitleView(context: Context?,
                                      index: Int): IPagerTitleView {
                // The badge wrapper is what gets returned; the inner title view carries the text
                // and colors.
                val badgePagerTitleView = BadgePagerTitleView(commonNavigator.context.applicationContext)
                val simplePagerTitleView = ColorTransitionPagerTitleView(badgePagerTitleView.context.applicationContext)
                simplePagerTitleView.text = mViewPagerTitles[index]
                simplePagerTitleView.normalColor = Color.parseColor("#8D90A4")
                simplePagerTitleView.selectedColor = ContextCompat.getColor(simplePagerTitleView.context.applicationContext, R.color.blue)
                // Tapping a title selects the pager page with the same index.
                simplePagerTitleView.setOnClickListener { client_viewPager.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(commonNavigator.context.applicationContext)
                indicator.setColors(ContextCompat.getColor(indicator.context.applicationContext, R.color.blue))
                // The underline's width follows the title text rather than the full tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        client_magicIndicator.navigator = commonNavigator
        // Binding makes the tab strip follow pager scrolls and selections.
        ViewPagerHelper.bind(client_magicIndicator, client_viewPager)
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        /**
         * Extras key under which callers pass the client as a parcelable.
         */
        const val USER_INFO = "User_Info"
    }

}
