/*
 * Base screen for the app: onCreate runs setFlag before super.onCreate, inflates getLayoutRes as
 * the content view, and sets up keyboard behaviour, the status bar and the toolbar. It may start
 * LoginActivity, then calls initView, initData, setListener and startRequest in that order, so
 * subclasses find their views ready before data and listeners are set. Subclasses also get shared
 * helpers for loading and tip dialogs and for binding a MagicIndicator tab bar to a ViewPager.
 * Touch and key dispatch are intercepted to close the soft keyboard.
 */
package com.raldelor.shiyi.base.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.IntRange
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.module.login.LoginActivity
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.KeyBoardUtil
import com.raldelor.shiyi.utils.StatusBarUtil
import com.raldelor.shiyi.utils.ToastUtil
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

/**
 * Activity基类
 */
abstract class BaseAppCompatActivity : AppCompatActivity() {

    /**
     * 自定义布局
     */
    private var mContentView: View? = null
    /**
     * 自定义Toolbar
     */
    private var mToolbar: Toolbar? = null

    /**
     * 对应的布局
     *
     * @return layoutRes
     */
    @LayoutRes
    abstract fun getLayoutRes(): Int

    /**
     * 初始化控件
     */
    protected open fun initView() {}

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 设置监听
     */
    protected open fun setListener() {}

    /**
     * 开始请求
     */
    protected open fun startRequest() {}

    /**
     * 设置状态栏透明与否
     *
     * @param activity
     */
    open fun setFlag(activity: Activity) {

    }

    /**
     * setFlag runs before super.onCreate and before any layout is attached, so an override acts on
     * the window first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setFlag(this)
        super.onCreate(savedInstanceState)
        // Keeps the inflated root so setToolbar can search it for R.id.toolbar.
        mContentView = LayoutInflater.from(this).inflate(getLayoutRes(), null)
        setContentView(mContentView)
        KeyBoardUtil.forbidAutoOpen(this)
        setStatusBar()
        setToolbar()
        // When CommonVariable.isLife() is false, LoginActivity is started on top; this activity is
        // not finished, and the hooks below still run.
        if (!CommonVariable.isLife()) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        initView()
        initData(savedInstanceState)
        setListener()
        startRequest()
    }

    protected open fun setToolbar() {
        // Only layouts that contain a Toolbar with id toolbar get an action bar; its navigation
        // icon calls onBackPressed, so it acts like the back key.
        if (mContentView?.findViewById<Toolbar>(R.id.toolbar) != null) {
            mToolbar = mContentView?.findViewById<View>(R.id.toolbar) as Toolbar?
            setSupportActionBar(mToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            mToolbar?.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground cancels any toast and dismisses the dialog returned by
        // TipDialog.instance().
        ToastUtil.cancel()
        TipDialog.instance().dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        TipDialog.instance().dismiss()
        dismissLoadingDialog()
        ToastUtil.cancel()
        mContentView = null
    }

    /**
     * statusBarAlpha ranges from 0 to 255 and is passed to StatusBarUtil together with
     * colorPrimary; onCreate uses the default of 0.
     */
    open fun setStatusBar(@IntRange(from = 0, to = 255) statusBarAlpha: Int = 0) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary),
                statusBarAlpha)
    }

    protected var mLoadingDialog: LoadingDialog? = null

    /**
     * 设置LoadingDialog
     */
    fun showLoadingDialog(tip: String = "", isCancel: Boolean = true) {
        // Only the first call creates the dialog, and later calls reuse it, so a different tip or
        // isCancel has no effect. For example, showLoadingDialog("A") followed by
        // showLoadingDialog("B") still shows the dialog built with "A".
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.instance(tip, isCancel)
        }
        mLoadingDialog?.show(fragmentManager, "")
    }

    /**
     * 消除LoadingDialog
     */
    fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    /**
     * 设置TipDialog
     */
    fun showTipDialog(content: String? = "", title: String = "提示",
                      single: Boolean = false, cancelable: Boolean = true): TipDialog {
        // Unlike the loading dialog, a new TipDialog is built on every call and returned, so the
        // caller can keep working with it.
        val instance = TipDialog.instance(content, title, single, cancelable)
        instance.show(fragmentManager, "tip")
        return instance
    }

    /**
     * tips单选无取消的dialog
     */
    fun showTipSingleNoCancelableDialog(content: String? = ""): TipDialog {
        return showTipDialog(content, "提示", true, false)
    }

    /**
     * magic indicator 初始化
     * @param modeIsWRAP_CONTENT: true,宽度适应内容,false,自定义宽度
     * @param indicatorWidth dip,默认：25dip
     */
    open fun initMagicIndicator(magicIndicator: MagicIndicator, viewpager: ViewPager, titles: Array<String>,
                                modeIsWRAP_CONTENT: Boolean = true, indicatorWidth: Float = 25f) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Each tab is a ColorTransitionPagerTitleView wrapped in a BadgePagerTitleView,
                // and tapping it moves the ViewPager to the same index.
                val badgePagerTitleView = BadgePagerTitleView(this@BaseAppCompatActivity)
                val simplePagerTitleView = ColorTransitionPagerTitleView(this@BaseAppCompatActivity)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.normalColor = getQuickColor(R.color.font_dark)
                simplePagerTitleView.selectedColor = getQuickColor(R.color.blue)
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            // The tab count comes from titles, and titles[index] is read for each tab, so titles
            // needs one entry per page.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@BaseAppCompatActivity)
                indicator.setColors(getQuickColor(R.color.blue))
                // In wrap mode the underline follows the title width. Otherwise it has a fixed
                // width of indicatorWidth dip (25 by default), converted to pixels by
                // DisplayUtil.dip2px.
                if (modeIsWRAP_CONTENT) {
                    indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                } else {
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineWidth = DisplayUtil.dip2px(indicator.context, indicatorWidth).toFloat()
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Binds the indicator to the ViewPager so that page scrolls and selections move the tab
        // highlight.
        ViewPagerHelper.bind(magicIndicator, viewpager)
    }

    /**
     * 自定义的用于作为工具栏标题函数
     */
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Only when a toolbar was found is its own title blanked, with the text written into
        // tv_toolbar_title if the layout has one. Without a toolbar, only the base behaviour
        // applies.
        if (mToolbar != null) {
            mToolbar?.title = ""
            val titleView = findViewById<TextView>(R.id.tv_toolbar_title)
            if (titleView != null) {
                titleView.text = title
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On a finger press while the soft keyboard is open, the keyboard is closed when
        // KeyBoardUtil.isShouldHideInput returns true for the focused view and this event. Either
        // way, the event is still dispatched as usual.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (KeyBoardUtil.isSoftInputShow(this)) {// 判断软键盘显示与否进行分发事件
                // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
                val currentFocus = currentFocus
                if (KeyBoardUtil.isShouldHideInput(currentFocus, ev)) {
                    KeyBoardUtil.closeKeyBord(currentFocus as EditText, this)
                }
                return super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every Enter key press is consumed here and never reaches the focused view; the keyboard
        // is closed first if it is open.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            if (KeyBoardUtil.isSoftInputShow(this))
                KeyBoardUtil.closeKeyBord(this)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

}
