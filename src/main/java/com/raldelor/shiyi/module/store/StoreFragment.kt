package com.raldelor.shiyi.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.store.StoreHomeBean
import com.raldelor.shiyi.bean.store.StoreHomeBean.DataBean.GoodsBrandEntityDTOListBean as BrandListBean
import com.raldelor.shiyi.bean.store.StoreHomeBean.DataBean.GoodsCategoryEntityListBean as ClassListBean
import com.raldelor.shiyi.bean.store.StoreHomeBean.DataBean.MedicalBannerEntityListBean as BannerListBean
import com.raldelor.shiyi.bean.store.StoreHomeListBean
import com.raldelor.shiyi.module.AppInfo
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.GlideImageLoader
import com.raldelor.shiyi.widget.ItemDecoration

class StoreFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {
    val mBrandData = mutableListOf<BrandListBean>()
    private val mRecommendData = mutableListOf<StoreHomeListBean.DataBean.ListBean>()
    private val mBannerData = mutableListOf<BannerListBean>()
    private val mClassData = mutableListOf<ClassListBean>()
    private var mCurrentPage = 1
    private var mCurrentViepagerIndex: Int = 0
    private var isLastPage = true
    private val mClassAdapter by lazy { ClassifyAdapter(mClassData) }
    private val mBrandAdapter by lazy {
        object : BaseQuickAdapter<BrandListBean, BaseViewHolder>(R.layout.store_brand_item, mBrandData) {
            override fun convert(helper: BaseViewHolder?, item: BrandListBean?) {
                helper?.setText(R.id.tv_title, item?.title)
                helper?.getView<ImageView>(R.id.ic_logo)?.loadImg(item?.iconUrl)
            }
        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initView() {
        super.initView()
        val mClassRecy = requireView().findViewById<RecyclerView>(R.id.recy_class)
        mClassRecy.apply{
            setHasFixedSize(true)
            // Lets the enclosing scrolling container scroll the grid along with the rest of the
            // page.
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(ItemDecoration(2, DisplayUtil.dip2px(5f), true))
            adapter = mClassAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.recy_brand).apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 4)
            adapter = mBrandAdapter
        }
        val mBanner = requireView().findViewById<Banner>(R.id.banner).apply {
            // banner height is half the screen width
            layoutParams = layoutParams.apply {
                // For example, a 1080 px wide screen gives a 540 px banner.
                height = DisplayUtil.getScreenWidth(context.applicationContext) / 2
            }
            setBannerStyle(1)
            setBannerAnimation(Transformer.Accordion)
            setImageLoader(GlideImageLoader())
            isAutoPlay(true)
            // Each slide shows for 2000 ms before advancing.
            setDelayTime(2000)
            setBannerAnimation(Transformer.Default)
            setIndicatorGravity(6)
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
            val mBundle = Bundle().apply {
                putString("GoodsCategoryNo",mBannerData[position].medicalGoodsNo.toString())
            }
            val intent = Intent(activity, CommodityActivity::class.java)
            intent.putExtras(mBundle)
            startActivity(intent)
        }
        mBrandAdapter.setOnItemClickListener { _, view, position ->
            val item = mBrandData[position]
            // Brands without a number are not clickable.
            if (item.goodsBrandNo.isNullOrBlank()) return@setOnItemClickListener
            val mBundle = Bundle()
            mBundle.apply {
                // The brand number travels under the same key as a category number, and isBrand
                // marks it as a brand.
                putString("GoodsCategoryNo",item.goodsBrandNo)
                putString("title",item.title ?: "")
                putBoolean("isBrand", true)
            }
            val intent = Intent(activity, StoreListActivity::class.java)
            intent.putExtras(mBundle)
            startActivity(intent)
        }
    }


    /**
     * mBannerData keeps the same order as the image list, because the banner click handler looks
     * up mBannerData by the clicked position.
     */
    private fun setBanner(list: List<BannerListBean>) {
        if (mBannerData.isNotEmpty()) mBannerData.clear()
        mBannerData.addAll(list)
        val mBannerImgs = arrayListOf<String>()
        val mBannerTitles = arrayListOf<String>()
        // A null cover or title becomes an empty string rather than being skipped, so image
        // positions stay aligned with mBannerData.
        list.forEach {
            mBannerTitles.add(it.title ?: "")
            mBannerImgs.add(it.coverUrl ?: "")
        }
        requireView().findViewById<Banner>(R.id.banner).setImages(mBannerImgs).start()
    }

    override fun getLayoutRes() = R.layout.store_fragment

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Resets paging to the first page. Both responses arrive in onSuccess and are told apart by
     * their type.
     */
    override fun startRequest() {
        super.startRequest()
        mCurrentPage = 1
        isLastPage = false
        mPresenter.get(RetrofitHelper.center::findallbrandcatgry)
        mPresenter.post(RetrofitHelper.center::personalInfoQuery)
    }

    override fun onSuccess(any: Any?) {
        if (any is StoreHomeBean) {
            // Brands are replaced, not appended, so repeated requests do not duplicate entries.
            mBrandData.clear()
            // data and medicalBannerEntityList must be non-null here, otherwise this throws.
            any.data!!.let {
                if (it.medicalBannerEntityList!!.isNotEmpty()) {
                    setBanner(it.medicalBannerEntityList!!)
                } else {
                    requireView().findViewById<Banner>(R.id.banner)
                        .setBackgroundResource(R.mipmap.share_store_bg)
                }
                it.goodsBrandEntityDTOList?.let { it1 -> mBrandData.addAll(it1) }
                it.goodsCategoryEntityList?.let { list->
                    if(list.isNotEmpty()){
                        mClassData.clear()
                        mClassData.addAll(list)
                        mClassAdapter.notifyDataSetChanged()
                    }
                }
                mBrandAdapter.notifyDataSetChanged()
            }
        }
        if (any is UserBean){
            // userNo must be non-null, otherwise this throws.
            AppInfo.info.userNo = any.userNo!!
        }
    }


    inner class ClassifyAdapter(
        val list: MutableList<ClassListBean>
    ) :
        BaseQuickAdapter<ClassListBean, BaseViewHolder>(R.layout.store_classify_item, list) {
        override fun convert(helper: BaseViewHolder?, item: ClassListBean?) {
            helper?.apply {
                setText(R.id.tv, item?.titile)
                getView<ImageView>(R.id.ic).loadImg(item?.iconUrl)
                // The listener is set on every bind, so a recycled row always opens the category
                // it currently shows.
                itemView.setOnClickListener {
                    if (item?.goodsCategoryNo.isNullOrBlank()) return@setOnClickListener
                    val mBundle = Bundle().apply {
                        putString("GoodsCategoryNo", item?.goodsCategoryNo ?: "")
                        putString("title", item?.titile ?: "")
                    }
                    val intent = Intent(this@StoreFragment.activity, StoreListActivity::class.java)
                    intent.putExtras(mBundle)
                    this@StoreFragment.startActivity(intent)
                }
            }
        }

    }

    inner class StoreViewPagerAdapter(
        val context: Context,
        val list: MutableList<ClassListBean>
    ) : PagerAdapter() {
        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough and destroyItem can cast it back to View.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Page count is the ceiling of size / 10, e.g. 23 categories give 3 pages, 20 give 2, 1 to
         * 10 give 1, and an empty list gives 0.
         */
        override fun getCount(): Int {
            return when {
                list.isEmpty() -> 0
                list.size <= 10 -> 1
                else -> if (list.size % 10 != 0) list.size / 10 + 1 else list.size / 10
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // each page shows up to 10 categories
            val start = position * 10
            val end = (position + 1) * 10
            val list = mutableListOf<ClassListBean>()
            for (i in 0 until this.list.size){
                if(start <= i && end-1 >= i){
                    list.add(this.list[i])
                }
            }
            val view = RecyclerView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adapter = ClassifyAdapter(list)
                addItemDecoration(ItemDecoration(2, DisplayUtil.dip2px(10f), true))
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(context, 2)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
