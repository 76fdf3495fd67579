/*
 * Registers a presenter on a LifecycleRegistry driven by hand, steps it through every event from
 * create to destroy, and checks which overrides ran and in what order.
 */
package com.pelvovel.universalib

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.OnLifecycleEvent
import com.pelvovel.universalib.origin.mvp.BasePresenter
import org.junit.Assert.assertEquals
import org.junit.Test

/** Lifecycle events reach a presenter's overrides whether or not they repeat the annotation. */
class BasePresenterLifecycleTest {

    /**
     * Each override appends its name, so this list records which callbacks ran and in what order.
     */
    private val calls = mutableListOf<String>()

    // Like the app's presenter base: some overrides annotated again, some not.
    private open inner class AnnotatedBase : BasePresenter {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        override fun onCreate(owner: LifecycleOwner) { calls += "create" }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPause(owner: LifecycleOwner) { calls += "pause" }
    }

    /**
     * onResume and onDestroy are overridden without the annotation, and onStart and onStop are not
     * overridden, so start and stop never reach the list.
     */
    private inner class Presenter : AnnotatedBase() {
        override fun onResume(owner: LifecycleOwner) { calls += "resume" }
        override fun onDestroy(owner: LifecycleOwner) { calls += "destroy" }
    }

    @Test
    fun overridesFireWithAndWithoutAnnotation() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        // The observer is added before any event, while the registry is still INITIALIZED, so it
        // receives each event as that event is handled.
        owner.registry.addObserver(Presenter())
        listOf(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY)
            .forEach { owner.registry.handleLifecycleEvent(it) }
        // create and pause come from the annotated base methods; resume and destroy come from
        // overrides that have no annotation.
        assertEquals(listOf("create", "resume", "pause", "destroy"), calls)
    }
}
