/*
 * Shows a project's detail screen as two swipeable tabs, a case fragment and a presentation
 * fragment, both built from the same "key" intent extra, with a MagicIndicator tab bar kept in
 * step with the ViewPager. The toolbar shows the "title" extra and a right-hand text button.
 * Tapping that button posts a share request carrying the key through the presenter. When a
 * ShareBean with a share number comes back through onSuccess, a share panel opens for WeChat and
 * WeChat Moments, using a web link built from the returned URL. The tab titles array and the
 * fragment list must keep the same order and size.
 */
package com.raldelor.shiyi.module.share

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseFragmentPagerAdapter
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.network.RetrofitHelper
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

class ProjectBoxDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Tab labels, read by the navigator adapter by index. Index 0 labels the case fragment and
     * index 1 the presentation fragment added in initData, so adding a tab means extending both.
     */
    private val mViewPagerTitles: Array<String?> = arrayOf("项目案例", "项目介绍")

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun setToolbar() {
        super.setToolbar()
        val title = intent.getStringExtra("title")
        // With no "title" extra the fallback label is used. This same activity title later becomes
        // the share description in onSuccess.
        setTitle("当前项目-${title ?: "详情"}")
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_toolbar_right).text = "分享"
    }

    override fun initData(savedInstanceState: Bundle?) {
        initMagicIndicator()
        val key = intent.getStringExtra("key")
        val fragmentList: MutableList<Fragment> = mutableListOf()
        fragmentList.add(ProjectBoxCaseFragment.instance(key))
        fragmentList.add(ProjectBoxPresentationFragment.instance(key))
        // The adapter keeps the fragments in list order, which fixes the page each tab title maps
        // to.
        findViewById<ViewPager>(R.id.projectBox_Viewpager).adapter =
                BaseFragmentPagerAdapter.Holder(supportFragmentManager)
                        .addAll(fragmentList)
                        .build()
    }

    override fun setListener() {
        super.setListener()
        val key = intent.getStringExtra("key")
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            // Sends type BAODIAN plus the project key. A ShareBean in the response is handled in
            // onSuccess, which opens the share panel.
            mPresenter.add("type", "BAODIAN").add("medicalProjectNo", key)
                    .post(RetrofitHelper.center::createShares)
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Each title is wrapped in a badge container so a badge can be attached to it. The
                // inner title changes between the dark and blue colors as its page is left or
                // selected.
                val badgePagerTitleView = BadgePagerTitleView(this@ProjectBoxDetailActivity)
                val simplePagerTitleView = ColorTransitionPagerTitleView(this@ProjectBoxDetailActivity)
                simplePagerTitleView.text = mViewPagerTitles[index]
                simplePagerTitleView.normalColor = getQuickColor(R.color.font_dark)
                simplePagerTitleView.selectedColor = getQuickColor(R.color.blue)
                simplePagerTitleView.setOnClickListener {
                    // Tapping a title moves the pager. The bind call below carries pager swipes
                    // back to the indicator.
                    findViewById<ViewPager>(R.id.projectBox_Viewpager).currentItem = index
                }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            override fun getCount(): Int {
                return mViewPagerTitles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@ProjectBoxDetailActivity)
                indicator.setColors(getQuickColor(R.color.blue))
                // The underline takes the width of the title text rather than the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.projectBox_MagicIndicator).navigator = commonNavigator
        // Without this binding the indicator would not follow swipes made on the pager itself.
        ViewPagerHelper.bind(findViewById(R.id.projectBox_MagicIndicator),
                findViewById(R.id.projectBox_Viewpager))
    }

    override fun onSuccess(any: Any?) {
        // A response that is not a ShareBean, or that has no share number, opens nothing.
        if (any is ShareBean && any.shareNo != null) {
            val umWeb = UMWeb(any.shareUrl)
            val umImage = UMImage(this, R.mipmap.share_bk)
            umWeb.title = "项目宝典"
            // Reuses the activity title set in setToolbar, so a title extra "A" gives the
            // description "当前项目-A".
            umWeb.description = title.toString()
            umWeb.setThumb(umImage)
            ShareAction(this).setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE
            )
                    .withMedia(umWeb).setCallback(ShareListener()).open()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_project_box_detail_activity
    }
}
