package com.pelvovel.repository.net.core

import io.reactivex.disposables.Disposable

/**
 * Keeps one subscription per key, so a request can be asked about before it starts again.
 */
class CombineDisposable {
    private val disposables = HashMap<String, Disposable>()

    fun addDisposable(key: String, disposable: Disposable) {
        disposables[key] = disposable
    }

    /**
     * True when nothing runs under key: never added, or already disposed.
     */
    fun isDisposable(key: String): Boolean = disposables[key]?.isDisposed ?: true

    fun dispose() {
        disposables.values.forEach { it.dispose() }
        disposables.clear()
    }
}
