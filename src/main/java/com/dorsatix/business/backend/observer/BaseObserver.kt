/*
 * Ties each RxJava request to an optional BaseView's progress bar and hands the outcome to
 * overridable hooks. onSubscribe keeps the Disposable, shows the bar and calls onStart. onNext or
 * onError then dispose it, hide the bar and pass on to onSuccess or to onFail, which gets
 * ErrorHandler's message. The Observer callbacks are final, so subclasses change behaviour only
 * through these hooks.
 */
package com.dorsatix.business.backend.observer

import com.dorsatix.business.AppData
import com.orhanobut.logger.Logger
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.mvp.BaseView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T : BaseB> : Observer<T> {

    /**
     * Set in onSubscribe and read by every later callback, so they rely on onSubscribe running
     * first.
     */
    protected lateinit var d: Disposable
    private var requestMessage: String = ""
    protected var view: BaseView? = null

    constructor()

    constructor(mView: BaseView) {
        this.view = mView
    }

    constructor(mView: BaseView, requestMessage: String = "") {
        this.view = mView
        this.requestMessage = requestMessage
    }

    final override fun onSubscribe(d: Disposable) {
        this.d = d
        if (requestMessage.isBlank()) view?.showProgressBar() else view?.showProgressBar(requestMessage)
        onStart(d)
    }

    final override fun onNext(value: T) {
        this.d.dispose()
        view?.hideProgressBar()
        Logger.json(value.toJson())
        onSuccess(value)
    }

    final override fun onError(e: Throwable) {
        this.d.dispose()
        view?.hideProgressBar()
        onFail(ErrorHandler(e).getErrorMessage())
    }

    final override fun onComplete() {
        this.d.dispose()
    }

    protected open fun onStart(d: Disposable) {}

    protected open fun onFail(response: ErrorHandler.ErrorResponse) {
        AppData.currentActivity.toast(response.errorMessage)
    }

    protected open fun onSuccess(result: T) {}
}
