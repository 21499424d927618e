package com.raldelor.shiyi.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.BaseApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Requests run on the io threads and answer on the main thread. */
fun <T> applySchedulers(o: Observable<T>): Observable<T> =
    o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("applySchedulersTo")
fun <T> Observable<T>.applySchedulers(): Observable<T> = applySchedulers(this)

private val appContext: Context get() = BaseApplication.getInstance()

fun getQuickString(@StringRes id: Int): String = appContext.getString(id)

fun getQuickColor(@ColorRes id: Int): Int = ContextCompat.getColor(appContext, id)

@JvmName("getQuickColorOf")
fun Int.getQuickColor(): Int = getQuickColor(this)

fun getQuickDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(appContext, id)

fun getQuickLayoutInflater(ctx: Context, @LayoutRes id: Int): View? = LayoutInflater.from(ctx).inflate(id, null)

@JvmName("getQuickLayoutInflaterOf")
fun Context.getQuickLayoutInflater(@LayoutRes id: Int): View? = getQuickLayoutInflater(this, id)

/** true shows the view; false removes it from the layout, or only hides it when keepSpace is true. */
fun View.setVisible(visible: Boolean, keepSpace: Boolean = false) {
    visibility = if (visible) View.VISIBLE else if (keepSpace) View.INVISIBLE else View.GONE
}

@get:JvmName("isVisibleNow")
val View.visible: Boolean
    get() = visibility == View.VISIBLE

fun View.getVisible(): Boolean = visible

/** Loads an image (URL, path, Uri, resource ...) with a placeholder and rounded corners in dp. */
fun ImageView.loadImg(url: Any?, @DrawableRes placeholder: Int = R.mipmap.img_load_error, radius: Int = 0) {
    var options = RequestOptions()
    if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
    if (radius > 0) options = options.transform(RoundedCorners(DisplayUtil.dip2px(context, radius.toFloat())))
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.loadRoundImg(url: String?, radiusDp: Float) = loadImg(url, R.mipmap.img_load_error, radiusDp.toInt())

/** The same load, with the view first (called inside a BaseViewHolder's run block). */
@JvmName("loadImgInto")
fun loadImg(iv: ImageView, url: Any?, @DrawableRes placeholder: Int, radius: Int) = iv.loadImg(url, placeholder, radius)

@JvmName("loadRoundImgInto")
fun loadRoundImg(view: ImageView, url: String?, r: Float) = view.loadRoundImg(url, r)

fun loadRoundImage(url: String?, view: ImageView, r: Float) = view.loadRoundImg(url, r)

/** Copies the text to the clipboard. */
fun copy(text: String, ctx: Context) {
    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.primaryClip = ClipData.newPlainText(null, text)
}

@JvmName("copyText")
fun String.copy(ctx: Context) = copy(this, ctx)

/** Limits the input to max characters and shows "count/max" in counter. */
fun EditText.limitMaxCount(max: Int, counter: TextView, enable: Boolean = true, onCount: (Int) -> Unit = {}) {
    filters = arrayOf(InputFilter.LengthFilter(max))
    isEnabled = enable
    counter.text = "${text.length}/$max"
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val count = s?.length ?: 0
            counter.text = "$count/$max"
            onCount(count)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/** Sex code to label and label to code: "M" is 男, "F" is 女. */
fun restSex(s: String): String = when (s) {
    "M" -> "男"
    "F" -> "女"
    "男" -> "M"
    "女" -> "F"
    else -> s
}

@JvmName("restSexOf")
fun String.restSex(): String = restSex(this)

/** Economic power code to label and label to code. */
fun String.restEconomicPower(): String {
    val pairs = listOf("NOTHING" to "无", "HIGH" to "高收入", "MIDDLE" to "中等收入", "LOW" to "低收入")
    pairs.forEach { (code, label) ->
        if (this == code) return label
        if (this == label) return code
    }
    return this
}

/** Shows the text with its first line indented by two characters. */
fun TextView.textIndent2Char(text: String?) {
    val spannable = SpannableString(text ?: "")
    spannable.setSpan(LeadingMarginSpan.Standard((textSize * 2).toInt(), 0), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    this.text = spannable
}
