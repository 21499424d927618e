/*
 * Hosts two share pages in a view pager with a tab indicator above it: one for sharing by copying
 * a link and one for choosing an article to recommend. The titles array and the fragment list must
 * stay in the same order so each indicator label matches its page.
 */
package com.raldelor.shiyi.module.share.articleshare

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.base.module.BaseFragmentStatePagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator

class ArticleSActivity : BaseAppCompatActivity() {
    /**
     * Index 0 labels the CopyLinkShareFragment page and index 1 labels the
     * ChoiceArticleRecommendFragment page.
     */
    private val mViewPagerTitles = arrayOf("复制链接分享", "选择文章推荐")


    override fun getLayoutRes(): Int {
        return R.layout.common_viewpager_indeicator
    }

    override fun initData(savedInstanceState: Bundle?) {

        val tvIndicator = findViewById<MagicIndicator>(R.id.common_magicIndicator)
        val viewPager = findViewById<ViewPager>(R.id.common_viewpager)
        initMagicIndicator(tvIndicator, viewPager, mViewPagerTitles)

        //绑定ViewPager
        val fragment = ArrayList<Fragment>()
        fragment.add(CopyLinkShareFragment())
        fragment.add(ChoiceArticleRecommendFragment())
        // Looks up the same pager again and gives it both fragments in the order of the titles.
        findViewById<ViewPager>(R.id.common_viewpager).adapter = BaseFragmentStatePagerAdapter(supportFragmentManager, fragment)
    }

}
