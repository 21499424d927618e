/*
 * Lazily loads a page-style fragment. The layout is inflated once and reused each time the view is
 * recreated. Three flags drive the loading: isPrepared is set when a view exists,
 * isFragmentVisible follows the user-visible hint, and isFirst is cleared after the first lazy
 * load. onViewCreated runs the subclass hooks in a fixed order, then calls lazyLoad if the page is
 * already visible. A single LoadingDialog is also kept and shown or hidden through the host
 * Activity.
 */
package com.raldelor.shiyi.base.module

import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.module.login.LoginActivity

abstract class BaseFragment : Fragment() {
    /**
     * 标志位，当前页面是否可见
     */
    private var isFragmentVisible: Boolean = false

    /**
     * 标志位，标志已经初始化完成
     */
    private var isPrepared: Boolean = false
    protected var mLayoutView: View? = null
    protected var mLoadingDialog: LoadingDialog? = null
    private var isFirst = true                //是否第一次加载

    /**
     * The visibility hint can arrive before any view exists, so lazyLoad runs here only once
     * isPrepared is set; otherwise onViewCreated picks it up through isFragmentVisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            isFragmentVisible = true
            if (isPrepared && isFirst) {
                lazyLoad()
            }
        } else {
            isFragmentVisible = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused view may still be attached to the old container, and a view cannot have two
        // parents, so it is detached before being returned again.
        if (mLayoutView != null) {
            if (mLayoutView?.parent != null) {
                val parent: ViewGroup = mLayoutView?.parent as ViewGroup
                parent.removeView(mLayoutView)
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mLayoutView = inflater.inflate(getLayoutRes(), container, false)
        }
        return mLayoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPrepared = true
        // The login screen is started without returning, so all hooks below still run.
        if (!CommonVariable.isLife()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
        // initView comes first because BaseMVPFragment creates and attaches its presenter there,
        // and initData and startRequest may already use it.
        initView()
        initData(savedInstanceState)
        setListener()
        startRequest()
        if (isFragmentVisible) {
            lazyLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cached view survives onDestroyView and is released only here, with the fragment
        // itself.
        mLayoutView = null
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    protected open fun initView() {}

    protected open fun setListener() {}

    protected open fun startRequest() {}

    protected open fun resumeData() {}

    /**
     * The support library's Fragment has no requireView(): the created view, or an exception
     * before onCreateView has returned one.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")

    /** Looks an id up in the fragment's view, as the callers do on an Activity. */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * Fragment数据的懒加载
     */
    protected open fun lazyLoad() {
        // isFirst becomes false only when all three flags hold. An override that skips super
        // therefore keeps isFirst true, and it lazy-loads again on every visibility change.
        if (isPrepared && isFragmentVisible && isFirst) {
            isFirst = false
            return
        }
    }

    /**
     *  显示加载dialog
     */
    fun showLoadingDialog(tip: String = "", isCancel: Boolean = true) {
        // The dialog is created once, so later tip and isCancel values are ignored. For example,
        // showLoadingDialog("A") followed by showLoadingDialog("B") shows "A" both times.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.instance(tip, isCancel)
        }
        activity?.run {
            if (!this.isFinishing) {
                // This uses the Activity's framework fragmentManager, because LoadingDialog
                // extends android.app.DialogFragment, not the support class.
                mLoadingDialog?.show(this.fragmentManager, "")
            }
        }
    }

    /**
     * 隐藏加载dialog
     */
    fun dismissLoadingDialog() {
        activity?.run {
            if (!this.isFinishing) {
                mLoadingDialog?.dismiss()
            }
        }
    }
}
