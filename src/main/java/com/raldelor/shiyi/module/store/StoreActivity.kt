/*
 * Hosts two tabs in one frame: the store home and the user's orders. A radio group switches
 * between them. initData shows StoreFragment with a replace. Later switches hide the visible
 * fragment and either show the target, if it is already added, or add it. Fragments are created
 * only when first needed, and mFragment always names the one on screen, so switchFragment depends
 * on it being current.
 */
package com.raldelor.shiyi.module.store

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.module.store.Order.MyOrderFragment
import com.raldelor.shiyi.utils.DisplayUtil

import kotlinx.android.synthetic.main.store_activity.*

class StoreActivity : BaseAppCompatActivity() {
    private var mStoreHomeFragment: StoreFragment? = null
    private var mStoreMineFragment: MyOrderFragment? = null
    // This is the fragment currently visible in store_frameLayout; switchFragment compares against
    // it and hides it.
    private var mFragment: Fragment? = null

    companion object {
        const val GoodsCategoryNo = "GoodsCategoryNo"
    }
    override fun initView() {
        super.initView()
        // Both tab icons are sized to 20dp square. setCompoundDrawables draws using the bounds set
        // here, not the image's own size.
        val px = DisplayUtil.dip2px(this, 20f)
        // 这里需要设置RadioButton 图片尺寸
        val drawable = ContextCompat.getDrawable(this, R.drawable.store_select_btn1)
        if (drawable != null) {
            drawable.setBounds(0, 0, px, px)
            btn_store.setCompoundDrawables(null, drawable, null, null)
        }
        val drawable2 = ContextCompat.getDrawable(this, R.drawable.store_select_btn2)
        if (drawable2 != null) {
            drawable2.setBounds(0, 0, px, px)
            btn_mine.setCompoundDrawables(null, drawable2, null, null)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mStoreHomeFragment = StoreFragment()
        mFragment = mStoreHomeFragment
        mFragment?.also {
            // The first fragment uses replace; switchFragment uses hide and add, so both tabs stay
            // alive and keep their state.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.store_frameLayout, it).commitAllowingStateLoss()
        }
    }

    override fun setListener() {
        super.setListener()
        store_radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.btn_store -> {
                    tv_toolbar_title?.text = "商城"
                    // A fragment is created only on the first visit to its tab and is reused after
                    // that.
                    if (mStoreHomeFragment == null) {
                        mStoreHomeFragment = StoreFragment()
                    }
                    switchFragment(mStoreHomeFragment)
                }
                R.id.btn_mine -> {
                    tv_toolbar_title?.text = "我的订单"
                    if (mStoreMineFragment == null) {
                        mStoreMineFragment = MyOrderFragment()
                    }
                    switchFragment(mStoreMineFragment)
                }
            }

        }
    }

    /**
     * fragement 切换
     */
    private fun switchFragment(fragment: Fragment?) {
        // Reselecting the visible tab, or passing null, does nothing.
        if (fragment == null || mFragment == fragment) {
            return
        }
        supportFragmentManager
                .beginTransaction()
                .also {
                    // A fragment already added is only shown again, which avoids adding it to the
                    // container twice.
                    if (fragment.isAdded) {
                        mFragment?.also { mFragment ->
                            it.hide(mFragment).show(fragment).commitNowAllowingStateLoss()
                        }
                    } else {
                        mFragment?.also { mFragment ->
                            it.hide(mFragment).add(R.id.store_frameLayout, fragment).commitNowAllowingStateLoss()
                        }
                    }
                }
        mFragment = fragment
    }

    override fun getLayoutRes(): Int = R.layout.store_activity
}
