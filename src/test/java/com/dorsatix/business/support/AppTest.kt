package com.dorsatix.business.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.pelvovel.repository.core.RepositoryFactory
import com.dorsatix.stubs.backend.BackendServer
import com.pelvovel.repository.bean.base.UserB
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, which one
 * system property points every client at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        const val USER = "shop01"
        val backend: BackendServer by lazy {
            BackendServer.start().also { System.setProperty("backend.url", it.url) }
        }
    }

    @Before
    fun resetBackend() {
        backend.reset()
    }

    /** Stores the seeded merchant as logged in, as the login screen does on success. */
    fun login(user: String = USER) {
        RepositoryFactory.local().accountRepository().setUser(UserB(backend.tokenFor(user)))
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun waitUntil(timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity
}
