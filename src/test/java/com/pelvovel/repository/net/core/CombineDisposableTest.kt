/*
 * Walks one CombineDisposable through the states of a key: free at first, busy while a live
 * disposable is held under it, free again once that disposable is disposed, and disposed together
 * with the container.
 */
package com.pelvovel.repository.net.core

import io.reactivex.disposables.Disposables
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The gate every guarded request passes: open when nothing runs under the key.
 */
class CombineDisposableTest {
    @Test
    fun gateIsOpenOnlyWhenNothingRunsUnderTheKey() {
        val combine = CombineDisposable()
        assertTrue(combine.isDisposable("getCode"))

        val running = Disposables.empty()
        combine.addDisposable("getCode", running)
        assertFalse(combine.isDisposable("getCode"))
        assertTrue(combine.isDisposable("other"))

        running.dispose()
        assertTrue(combine.isDisposable("getCode"))

        // This puts a fresh disposable under a key whose old disposable was already disposed.
        val second = Disposables.empty()
        combine.addDisposable("getCode", second)
        combine.dispose()
        assertTrue(second.isDisposed)
    }
}
