/*
 * Base for view models that keep RxJava subscriptions in one keyed CombineDisposable and dispose
 * them all in onCleared. Its lifecycle callbacks only forward to the BaseViewModel defaults.
 */
package com.dorsatix.business.base.mvvm

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.origin.mvvm.BaseViewModel
import io.reactivex.disposables.Disposable

abstract class BaseViewModelImpl : ViewModel(),BaseViewModel {

    /**
     * Created on first use by addDisposable, isDisposable or onCleared.
     */
    private val combineDisposable: CombineDisposable by lazy { CombineDisposable() }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        // Nothing is disposed here. That is left to onCleared, so subscriptions follow the
        // ViewModel's lifetime rather than this owner's.
        super.onDestroy(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }



    /**
     * 添加订阅
     * @param key String
     * @param disposable Disposable
     */
    protected fun addDisposable(key: String, disposable: Disposable) {
        combineDisposable.addDisposable(key, disposable)
    }

    /**
     * 判断网络请求 是否正在执行
     * @param key String
     * @return Boolean  正在执行 false 没有执行: true
     */
    protected fun isDisposable(key: String): Boolean {
        return combineDisposable.isDisposable(key)
    }

    override fun onCleared() {
        // Disposes every keyed subscription at once. If none was ever added, this first creates an
        // empty CombineDisposable.
        combineDisposable.dispose()
    }





}
