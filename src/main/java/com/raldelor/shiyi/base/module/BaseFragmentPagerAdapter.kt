/*
 * Pages a fixed list of fragments with their tab titles. The adapter is built through Holder,
 * which collects fragments and hands its own list to the adapter. Because getItemPosition always
 * answers POSITION_NONE, notifyDataSetChanged makes the pager drop and re-fetch every page.
 */
package com.raldelor.shiyi.base.module

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

class BaseFragmentPagerAdapter private constructor(fm: FragmentManager, fragments: List<Fragment>, private val mTabs: ArrayList<String>) : FragmentPagerAdapter(fm) {

    private var mFragments: List<Fragment>? = ArrayList()

    init {
        mFragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are read by position. Tabs must therefore have an entry for each fragment
        // whenever titles are requested, and the default empty list fits only pagers that never
        // ask for titles.
        return mTabs[position]
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    class Holder(private val manager: FragmentManager?) {

        private val fragments = ArrayList<Fragment>()

        fun add(f: Fragment): Holder {
            fragments.add(f)
            return this
        }

        fun addAll(f: List<Fragment>): Holder {
            fragments.addAll(f)
            return this
        }

        fun build(tabs: ArrayList<String>? = ArrayList()): BaseFragmentPagerAdapter {
            // A null manager throws here. The holder's list is passed by reference, so a later add
            // on this Holder also changes the built adapter.
            return BaseFragmentPagerAdapter(manager!!, fragments, tabs!!)
        }

    }


}
