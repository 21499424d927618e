/*
 * A base RxJava observer that registers each subscription in a shared CompositeDisposable and
 * shows the view's loading indicator on subscribe. Each item or error hides the indicator. Items
 * go to the subclass's onComplete(t) unless they are a BaseBean asking for re-login, which becomes
 * a failure; errors become onFailed messages.
 */
package com.raldelor.shiyi.base.mvp

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.utils.getQuickString

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

abstract class MyObserver<V : IBaseView>(private val mvpView: V?, val mDisposables: CompositeDisposable) : Observer<Any> {


    override fun onSubscribe(d: Disposable) {
        // Registering here lets whoever owns the composite dispose every pending request at once.
        mDisposables.add(d)
        mvpView?.showLoading()
        onStart()

    }

    override fun onNext(t: Any) {
        mvpView?.hideLoading()
        if (t is BaseBean && t.isLoginAgain()) {
            // Passing LOGIN_AGAIN as the error code lets the view tell this case apart from
            // ordinary failures.
            mvpView?.onFailed(getQuickString(R.string.login_again), CommonVariable.LOGIN_AGAIN)
            return
        }
        onComplete(t)
    }

    override fun onError(e: Throwable) {
        mvpView?.hideLoading()
        when (e) {
            is UnknownHostException -> {
                // Unresolvable hosts get a fixed network-error text instead of the raw exception
                // message.
                mvpView?.onFailed(getQuickString(R.string.network_error))
            }
            else -> {
                mvpView?.onFailed(e.message)
            }
        }

    }

    /**
     * Subclasses receive each emitted item through this overload, not through onNext.
     */
    abstract fun onComplete(t: Any)

    override fun onComplete() {
    }


    open fun onStart() {
    }
}
