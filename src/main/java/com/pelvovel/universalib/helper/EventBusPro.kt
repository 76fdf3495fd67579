/*
 * Wraps the default EventBus instance. Register and unregister check isRegistered first, so
 * repeated or unmatched calls do nothing. Post delivers at once, and postDelay posts after a
 * timer.
 */
package com.pelvovel.universalib.helper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * @Description: 对EventBus的简单封装
 */
object EventBusPro {
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun post(obj: Any) {
        EventBus.getDefault().post(obj)
    }

    fun postDelay(obj: Any, time: Long) {
        // The delay is in milliseconds, so 500 posts after half a second.
        // observeOn(Schedulers.io()) runs the post on an IO thread. The Disposable is not kept, so
        // the timer always runs to its end.
        Observable.timer(time, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { EventBus.getDefault().post(obj) }
    }
}
