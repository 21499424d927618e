package com.raldelor.shiyi.base.mvp

import com.raldelor.shiyi.network.IApiCenter
import com.raldelor.shiyi.network.RetrofitHelper
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the view between attachView and detachView, the subscriptions of its requests, and the
 * API that the requests go to.
 */
open class BasePresenter<in V> {

    protected var mvpView: @UnsafeVariance V? = null

    val mDisposables = CompositeDisposable()

    val request: IApiCenter
        get() = RetrofitHelper.center

    fun attachView(v: V) {
        mvpView = v
    }

    /** Drops the view and disposes the requests still running for it. */
    fun detachView() {
        mvpView = null
        mDisposables.clear()
    }

    open fun start() {
    }

    companion object {
        /** A new factory on every read, so parameters never carry over between requests. */
        val paramsFactory: ParamsFactory
            get() = ParamsFactory()
    }
}
