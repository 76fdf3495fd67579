package com.dorsatix.business.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.pelvovel.repository.core.RepositoryFactory
import com.dorsatix.stubs.backend.BackendServer
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.UserInfoB
import com.dorsatix.business.base.center.UserCenter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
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
        val backend: BackendServer by lazy { BackendServer.start() }
    }

    /** An error that reaches no observer crashes the app on a device; RxJava hands it here, and it fails the test. */
    private var crash: Throwable? = null

    @Before
    fun keepCrash() = RxJavaPlugins.setErrorHandler { crash = crash ?: it }

    @After
    fun noCrash() {
        RxJavaPlugins.reset()
        crash?.let { throw it }
    }

    /** Each Robolectric sandbox (a graphics mode has its own) starts its own stand-in: point the app at this one. */
    @Before
    fun resetBackend() {
        backend.reset()
        System.setProperty("backend.url", backend.url)
    }

    /** Stores the seeded merchant as logged in, with its user info, as the login screen does on success. */
    fun login(user: String = USER) {
        RepositoryFactory.local().accountRepository().setUser(UserB(backend.tokenFor(user)))
        var info: UserInfoB? = null
        RepositoryFactory.remote().accountRepository().getUserInfo().subscribe { info = it.data }
        waitUntil { info != null }
        UserCenter.setUserInfo(info!!)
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
