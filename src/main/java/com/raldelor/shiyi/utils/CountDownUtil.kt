/*
 * Runs a once-per-second countdown with RxJava and shows it on a Button or TextView. The view is
 * disabled while the countdown runs and restored when it completes or fails. Every subscription
 * goes into one shared CompositeDisposable, so cancel stops all countdowns started by this
 * instance.
 */
package com.raldelor.shiyi.utils

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.TextView
import com.raldelor.shiyi.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 倒计时工具
 *
 */
class CountDownUtil {
    /**
     * Created lazily and shared by show and showText. Calling clear in cancel disposes the held
     * subscriptions but leaves the container usable for later countdowns.
     */
    private val mDisposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * 倒计时
     *
     * @param time  倒计时时间(秒)
     * @param button 要修改文字的Button
     * @param onCountDown  计时开始回调
     */
    fun show(time: Long, button: Button, onCountDown: () -> Unit) {
        // interval emits 0, 1, 2 and so on, with no delay before the first. take keeps time
        // values, and map turns them into a descending count: with time 60 the text shows 60 down
        // to 1, then onComplete fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time)
                .map { time - it.toInt() }
                .applySchedulers()
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // onSubscribe runs before the first tick, so the callback and the
                        // disabling happen as soon as counting starts.
                        mDisposables.add(d)
                        onCountDown()
                        button.isEnabled = false
                        button.setBackgroundResource(R.drawable.shape_bg_gray_dark_5)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onNext(t: Long) {
                        button.text = "重新获取($t)"
                    }

                    override fun onError(e: Throwable) {
                        button.isEnabled = true
                        button.text = "获取验证码"
                        button.setBackgroundResource(R.drawable.shape_bg_blue_5)

                    }

                    // Completion and error both restore the same enabled state, text and blue
                    // background.
                    override fun onComplete() {
                        button.isEnabled = true
                        button.text = "获取验证码"
                        button.setBackgroundResource(R.drawable.shape_bg_blue_5)
                    }
                })
    }

    fun showText(time: Long, textView: TextView, onCountDown: () -> Unit) {
        // Same sequence as show. Only the updates to the view differ.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time)
                .map { time - it.toInt() }
                .applySchedulers()
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                        onCountDown()
                        textView.isEnabled = false
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onNext(t: Long) {
                        // The gray tip color is reapplied on every tick, and blue returns only on
                        // completion or error.
                        textView.setTextColor(textView.resources.getColor(R.color.gray_tip))
                        textView.text = "重新发送(${t}s)"
                    }

                    override fun onError(e: Throwable) {
                        textView.isEnabled = true
                        textView.text = "获取验证码"
                        textView.setTextColor(textView.resources.getColor(R.color.blue))

                    }

                    override fun onComplete() {
                        textView.isEnabled = true
                        textView.text = "获取验证码"
                        textView.setTextColor(textView.resources.getColor(R.color.blue))
                    }
                })
    }

    /**
     * clear disposes every running countdown added so far, and a disposed stream delivers no
     * further onNext or onComplete.
     */
    fun cancel() {
        if (!mDisposables.isDisposed)
            mDisposables.clear()
    }

}
