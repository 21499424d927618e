package com.example.citylib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow built step by step with [Builder]: its view (a layout or a view), its size, how
 * much the screen behind it dims, its animation, and a listener that wires the view's children
 * once the window exists.
 */
class CommonPopupWindow private constructor(view: View, width: Int, height: Int) :
        PopupWindow(view, width, height, true) {

    class Builder(private val context: Context?) {
        private var view: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var backGroundAlpha = 1f
        private var animationStyle = 0
        private var outsideTouchable = true
        private var childListener: ((View, PopupWindow) -> Unit)? = null

        fun setView(@LayoutRes layoutResId: Int): Builder {
            view = LayoutInflater.from(context).inflate(layoutResId, null)
            return this
        }

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun setView_2(view: View): Builder {
            return setView(view)
        }

        /** 1 stands for the whole width (or height), 0 for the content's size, else pixels. */
        fun setWidthAndHeight(width: Int): Builder {
            return setWidthAndHeight(width, 0)
        }

        fun setWidthAndHeight(width: Int, height: Int): Builder {
            this.width = toSize(width)
            this.height = toSize(height)
            return this
        }

        private fun toSize(value: Int): Int = when (value) {
            1 -> ViewGroup.LayoutParams.MATCH_PARENT
            0 -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> value
        }

        /** Alpha of the screen behind the window while it shows (1 leaves it as it is). */
        fun setBackGroundAlpha(alpha: Float): Builder {
            backGroundAlpha = alpha
            return this
        }

        fun setAnimationStyle(@StyleRes animationStyle: Int): Builder {
            this.animationStyle = animationStyle
            return this
        }

        fun setOutsideTouchable(touchable: Boolean): Builder {
            outsideTouchable = touchable
            return this
        }

        fun setOnChildListener(listener: (View, PopupWindow) -> Unit): Builder {
            childListener = listener
            return this
        }

        fun create(): CommonPopupWindow {
            val contentView = view ?: throw IllegalStateException("CommonPopupWindow needs a view")
            val popupWindow = CommonPopupWindow(contentView, width, height)
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.isOutsideTouchable = outsideTouchable
            if (animationStyle != 0) popupWindow.animationStyle = animationStyle
            popupWindow.backGroundAlpha = backGroundAlpha
            popupWindow.activity = context as? Activity
            childListener?.invoke(contentView, popupWindow)
            return popupWindow
        }
    }

    private var backGroundAlpha = 1f
    private var activity: Activity? = null

    init {
        // The screen behind dims while the window shows, and comes back when it goes.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                setWindowAlpha(backGroundAlpha)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                setWindowAlpha(1f)
            }
        })
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = activity?.window ?: return
        if (backGroundAlpha == 1f) return
        val attributes = window.attributes
        attributes.alpha = alpha
        window.attributes = attributes
    }
}
