package com.dorsatix.business.base.mvp

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.origin.mvp.BasePresenter
import io.reactivex.disposables.Disposable

/**
 * 作用:    封装MVP 模式
 **/
abstract class BasePresenterImpl : BasePresenter {

    //懒加载联合订阅对象
    private val combineDisposable: CombineDisposable by lazy { CombineDisposable() }


    /**
     * 在窗口执行 onCreate 创建完成之后 触发这方法
     * @param owner LifecycleOwner
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        // Each lifecycle method forwards to the BasePresenter default so that behaviour is kept
        // alongside this class.
        super.onCreate(owner)

    }

    /**
     * 在窗口执行 onDestroy 方法 即将销毁之时 触发这方法
     * @param owner LifecycleOwner
     */
    override fun onDestroy(owner: LifecycleOwner) {
        //当窗口销毁 取消订阅
        combineDisposable.dispose()
    }

    /**
     * 在 窗口执行 onPause 方法 即将停止显示 触发这方法
     * @param owner LifecycleOwner
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * 在 窗口执行 onResume 方法 即将可见 触发这方法
     * @param owner LifecycleOwner
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * 在 窗口执行 onStop 方法 即将停止显示 触发这方法
     * @param owner LifecycleOwner
     */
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
        // Subscriptions are kept under a key, so isDisposable can ask about one request, and all
        // are disposed together in onDestroy.
        combineDisposable.addDisposable(key, disposable)
    }

    /**
     * 判断网络请求 是否正在执行
     * @param key String
     * @return Boolean  正在执行 false 没有执行: true
     */
    fun isDisposable(key: String): Boolean {
        // Public, unlike the ViewModel version, so callers outside subclasses can check a key.
        return combineDisposable.isDisposable(key)
    }
}
