/*
 * Builds a screen with a banner carousel, a horizontal strip of recommended articles and a two-tab
 * pager holding an article fragment and a video fragment. The base activity's hooks split the
 * work: initView configures the views, initData attaches the fragments to the pager, setListener
 * registers tap handlers and startRequest fetches the banner and recommendation data through
 * QuickPresenter. The two request callbacks fill mBannerData and mChoicenessData, and the tap
 * handlers read those same lists by position. Taps on a banner or a recommended article open
 * ArticleShareActivity with URL and title extras, and the "more" row opens ArticleListActivity.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseFragment
import com.raldelor.shiyi.base.module.BaseFragmentStatePagerAdapter
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.yimeirenevryday.BannerBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.ChoicenessBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.GlideImageLoader
import com.raldelor.shiyi.widget.SpacesItemDecoration

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class YiMeiRenEverydayActivity:BaseMVPAppCompatActivity<IBaseView,QuickPresenter>(){

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    /**
     * Each title's position is the pager page its tab selects, so this order must match the order
     * in which initData adds the fragments (article, then video).
     */
    val mViewPagerTitles =  listOf("文章","视频")
    /**
     * The adapter is built on this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged changes the rows shown.
     */
    val mChoicenessData:MutableList<ChoicenessBean.ArticlesBean> = mutableListOf()
    /**
     * Filled in the banner callback in the same order as the image list handed to the banner, so a
     * banner click position indexes straight into it.
     */
    private val mBannerData: MutableList<BannerBean.CarouselsBean> = mutableListOf()
    private val mFragmentList: MutableList<BaseFragment> = mutableListOf()

    /**
     * Built lazily on first access, which happens when initView assigns it to the RecyclerView;
     * setListener then attaches the click handler to this same instance.
     */
    private val mChoicenessAdapter: BaseQuickAdapter<ChoicenessBean.ArticlesBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ChoicenessBean.ArticlesBean, BaseViewHolder>(R.layout.share_yimeiren_everyday_choiceness_item, mChoicenessData) {
            override fun convert(helper: BaseViewHolder?, item: ChoicenessBean.ArticlesBean?) {
                helper?.run {
                    setText(R.id.item_title,item?.articleTitle)
                    val screenWidth = DisplayUtil.getScreenWidth(this@YiMeiRenEverydayActivity)
                    val dip2px = DisplayUtil.dip2px(this@YiMeiRenEverydayActivity, 15f)
                    getView<ImageView>(R.id.img_item).apply {
                        // Each image takes half the screen width minus 15dp and keeps a 1.67
                        // width-to-height ratio; on a 1080px screen where 15dp is 45px, the width
                        // is 540 − 45 = 495 and the height is 495 / 1.67 ≈ 296.
                        layoutParams.width = (screenWidth/2f - dip2px).toInt()
                        layoutParams.height = (layoutParams.width / 1.67).toInt()
                        loadImg(item?.articlePictrueUrl, R.mipmap.share_society_bg, 5)
                    }
                }
            }

        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.share_yimeiren_everyday_activity1
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.recyclerView_choiceness).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@YiMeiRenEverydayActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mChoicenessAdapter
            // Adds 10dp of spacing between the horizontally laid out cards.
            addItemDecoration(SpacesItemDecoration(SpacesItemDecoration.IsGridView.Horizontal, DisplayUtil.dip2px(this@YiMeiRenEverydayActivity, 10f)))
        }

        // Looks up the pager from the layout and binds the tab indicator to it; the fragment
        // adapter is attached later in initData.
        initMagicIndicator()
//		banner
        findViewById<Banner>(R.id.banner).run {
            // The banner height is the screen width divided by 2.5, so a 1080px-wide screen gives
            // a 432px-tall banner.
            layoutParams=  layoutParams.apply { height = (DisplayUtil.getScreenWidth(context.applicationContext) / 2.5).toInt() }
            //设置图片加载器
            setImageLoader(GlideImageLoader())
            //设置是否自动轮播（不设置则默认自动）
            isAutoPlay(true)
            //设置轮播时间
            setDelayTime(5000)
            //设置轮播动画
            setBannerAnimation(Transformer.Default)

            setIndicatorGravity(6)
        }

        // Sets the header text inside the included section layout above the recommendation strip.
        findViewById<View>(R.id.include_choiceness).findViewById<TextView>(R.id.tv_title).text = "内容精选"
    }

    override fun initData(savedInstanceState: Bundle?) {
        mFragmentList.add(ArticleFragment())
        mFragmentList.add(VideoFragment())
        // The fragment order here lines up with mViewPagerTitles, so tab index and page index
        // match.
        findViewById<ViewPager>(R.id.viewpager).adapter = BaseFragmentStatePagerAdapter(supportFragmentManager, mFragmentList)
    }

    override fun setListener() {
        super.setListener()
        //		文章
        findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // The position is the banner slide index, which matches mBannerData because the
                // image list was built from it in the same order.
                val bean = mBannerData[position]
                var isBannerF: Boolean? = null
                var replace: String? = null
                bean.run {
                    // A shiyiInd of "F" passes the carousel URL through unchanged; otherwise the
                    // "USERNO" placeholder is replaced with the current user's number, or with an
                    // empty string when there is no user.
                    if (shiyiInd == "F") {
                        isBannerF = true
                        replace = carouselUrl
                    } else {
                        //替换固定变量
                        replace = carouselUrl?.replace("USERNO", CommonVariable.user?.userNo
                                ?: "")
                        isBannerF = false
                    }
                }
                val bundle = Bundle().apply {
                    putString("bdUrl", replace)
                    putString("articleNo", bean.articleNo)
                    putString("title", bean.carouselName)
                    putString("description", bean.carouselName)
                    // Both branches above assign isBannerF, so the non-null assertion holds.
                    putBoolean("isBannerF", isBannerF!!)
                }
                startActivity(Intent(this@YiMeiRenEverydayActivity, ArticleShareActivity::class.java).apply { putExtras(bundle) })
            }
        })

        mChoicenessAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The click position indexes mChoicenessData, which is the adapter's own data
                // list.
                val bean = mChoicenessData[position]
                val replace = bean.run {
                    // A null bdUrl becomes an empty string, so the share screen always receives a
                    // non-null "bdUrl" extra from this path.
                    bdUrl?.replace("USERNO", CommonVariable.user?.userNo ?: "")
                            ?: ""
                }
                val bundle = Bundle().apply {
                    putString("bdUrl", replace)
                    putString("title", bean.articleTitle)
                    putString("articleNo", bean.articleNo)
                    // Unlike a banner tap, which uses the carousel name for both title and
                    // description, this passes the article abstract as the description and sends
                    // no "isBannerF" flag.
                    putString("description", bean.articleAbstract)
                }
                startActivity(Intent(this@YiMeiRenEverydayActivity, ArticleShareActivity::class.java).apply { putExtras(bundle) })
            }

        })

        findViewById<LinearLayout>(R.id.ly_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 点击查看全部
                startActivity(Intent(this@YiMeiRenEverydayActivity, ArticleListActivity::class.java))
            }
        })
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count follows mViewPagerTitles, which keeps it equal to the number of
            // fragments added in initData.
            override fun getCount(): Int = mViewPagerTitles.size


            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@YiMeiRenEverydayActivity)
                indicator.setColors(getQuickColor(R.color.blue))
                // In wrap-content mode the underline is as wide as the title text rather than the
                // whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

            override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
                // Each coloured title is wrapped in a badge container; the wrapper is what is
                // returned to the navigator.
                var badgeView = BadgePagerTitleView(this@YiMeiRenEverydayActivity)

                val simplePagerTitleView = ColorTransitionPagerTitleView(this@YiMeiRenEverydayActivity)
                simplePagerTitleView.text = mViewPagerTitles[position]
                simplePagerTitleView.normalColor = getQuickColor(R.color.font_dark)
                simplePagerTitleView.selectedColor = getQuickColor(R.color.blue)
                // Tapping a tab moves the pager to the same index as the tab.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position) }

                badgeView.setInnerPagerTitleView(simplePagerTitleView)

                return badgeView
            }
        }

        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // Keeps the indicator's selection and scroll offset in step with the pager's swipes.
        ViewPagerHelper.bind(
        findViewById<MagicIndicator>(R.id.magicIndicator),
                findViewById<ViewPager>(R.id.viewpager) )
    }

    override fun startRequest() {
        super.startRequest()

        mPresenter.get(RetrofitHelper.center::findAllByB, {
            // A response that is not a BannerBean ends the callback here, so the banner keeps its
            // earlier slides.
            val bannerBean = it as? BannerBean?:return@get
            // Clearing first means a repeated request replaces the slides instead of appending
            // duplicates.
            mBannerData.clear()
            bannerBean.carousels?.let { mBannerData.addAll(it) }
            //设置图片集合
            val imageList: MutableList<String> = mutableListOf()
            for (bean in mBannerData) {
                // A missing picture URL becomes an empty string instead of being skipped, so image
                // index i still corresponds to mBannerData[i] in the click handler.
                imageList.add(bean.carouselPictrueUrl?:"")
            }
            // The banner is started only after its images are set.
            findViewById<Banner>(R.id.banner).setImages(imageList)
            //banner设置方法全部调用完毕时最后调用
            findViewById<Banner>(R.id.banner).start()
        })


        // Requests the first page (pageNo 0) with at most five recommended articles.
        mPresenter.add("pageNo", 0)
                .add("pageSize", 5)
                .post(RetrofitHelper.center::getArticleRommend, {
                    // Removes the previous recommendations so each response replaces the list
                    // rather than adding to it.
                    if (mChoicenessData.isNotEmpty()){
                        mChoicenessData.clear()
                    }
                    val bean = it as? ChoicenessBean ?: return@post
                    bean.articles?.let {
                        mChoicenessData.addAll(it)
                    }
                    // Refreshes the whole horizontal list, since the backing list was cleared and
                    // refilled above.
                    mChoicenessAdapter.notifyDataSetChanged()
        })
    }


    override fun onSuccess(any: Any?) {

    }

}
