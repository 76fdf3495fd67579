/*
 * Walks the app's start-up journeys under Robolectric against the BackendServer data: launching
 * from the launcher entry, answering the permission request, and moving from Splash to Main to
 * Login, Messages, the user page and settings. Each test first reads its expected figures straight
 * from backend.state. It then reaches each screen by waiting for the intent the previous screen
 * started and building that intent with follow or start, so screens open only in the order the app
 * itself starts them. AppTest resets the backend before every test, so changes made in one test do
 * not reach the next.
 */
package com.dorsatix.business.start

import com.dorsatix.business.support.*
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.module.account.login.LoginActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.module.message.MessageActivity
import com.dorsatix.business.module.others.webview.WebStaticPage
import com.dorsatix.business.module.others.webview.WebViewActivity
import com.dorsatix.business.module.splash.SplashActivity
import com.dorsatix.business.module.userinfo.UserInfoActivity
import com.dorsatix.business.module.userinfo.setting.SettingActivity
import com.dorsatix.business.support.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    /**
     * Resolves the launch intent from the package manager rather than naming SplashActivity, so
     * the test also checks that the manifest's launcher entry is SplashActivity; the final cast
     * throws ClassCastException if it is not.
     */
    private fun launcher(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Class.forName yields Class<*>, while start needs a Class of an Activity subtype, hence
        // the unchecked cast.
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent) as SplashActivity
    }

    @Test
    fun j1_launcherAsksPermissionsThenMainThenLoginWithoutToken() {
        val splash = launcher()
        // The shadow keeps the permissions and request code of the latest requestPermissions call.
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // Under Robolectric, a permission request is recorded as a started activity with this
        // action; reading it here also removes it, so follow then sees Main's intent instead.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(splash)!!.action)
        // A fresh IntArray is all zeros, and zero is PERMISSION_GRANTED, so every asked permission
        // is answered as granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val main = follow(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
        // No token: the stand-in answers 401 and the app's own path logs out to Login.
        val login = follow(main, LoginActivity::class.java)
        // Nothing has been stored for the account, so the account field starts empty.
        assertEquals("", login.text(R.id.et_account))
        assertFalse(UserCenter.isLogin())
    }

    @Test
    fun j2_mainShowsTodayAndOpensMessagesMarkingAllRead() {
        val state = backend.state
        val me = state.merchants.first { it.userName == USER }
        // Uses the filters the figures on Main are expected to use: this merchant's shop, status
        // PAID and placed today (daysAgo 0).
        val today = state.orders.filter { it.shopId == me.shopId && it.status == "PAID" && it.daysAgo == 0 }
        val visits = state.visits.filter { it.shopId == me.shopId && it.daysAgo == 0 }.sumOf { it.count }
        val unread = state.messages.count { it.merchantId == me.id && it.status == 0 }
        // As text, "1.2.10" sorts before "1.2.4" because '1' < '4'; segment by segment 10 > 4, so
        // the update dialog checked below appears only under a numeric comparison.
        state.version.versionNumber = "1.2.10" // after 1.2.4, compared as numbers
        // Granting before launch stops Splash from asking, so follow can go straight to Main.
        grant(Manifest.permission.READ_PHONE_STATE, *PICTURES)
        // The token is stored before launch, so Main's calls succeed instead of answering 401 as
        // in the first test.
        login()
        val main = follow(launcher(), MainActivity::class.java)
        waitUntil { main.text(R.id.tv_orders).isNotEmpty() && main.text(R.id.tv_unread).isNotEmpty() }
        assertEquals(state.shops.first { it.id == me.shopId }.name, main.text(R.id.tv_shop_name))
        // The label has text in front of the number; for example, prices 12 and 0.5 sum to 12.5,
        // which formats as "12.50".
        assertTrue(main.text(R.id.tv_sales).endsWith(String.format("%.2f", today.sumOf { it.price })))
        assertTrue(main.text(R.id.tv_orders).endsWith("${today.size}"))
        assertTrue(main.text(R.id.tv_visits).endsWith("$visits"))
        assertTrue(main.text(R.id.tv_unread).endsWith("$unread"))
        // The voice token is kept where AppData reads it; the update is offered through SilentUpdate.
        waitUntil { UserCenter.userInfo?.voiceToken == me.voiceToken }
        // The latest dialog is expected to be the update offer; if no dialog was shown, this is
        // null and the next line throws.
        val update = ShadowDialog.getLatestDialog()
        assertEquals(state.version.content, update.findViewById<TextView>(R.id.tv_content).text.toString())

        main.tap(R.id.tv_message)
        // MessageActivity is only checked as started and never built, so the wait below can pass
        // only if the mark-all-read request goes out from Main's own tap.
        assertEquals(MessageActivity::class.java.name, nextStarted(main)!!.component!!.className)
        waitUntil { state.messages.none { it.merchantId == me.id && it.status == 0 } }
    }

    @Test
    fun j8_userPageShowsTheMerchantAndLeadsToSettingsAndPages() {
        val main = loggedInMain()
        main.tap(R.id.tv_user)
        val page = follow(main, UserInfoActivity::class.java)
        val me = backend.state.merchants.first { it.userName == USER }
        assertEquals(me.name, page.text(R.id.tv_name))
        assertEquals(me.phone, page.text(R.id.tv_phone))
        page.tap(R.id.tv_setting)
        // Each nextStarted call removes the intent it returns, so after the settings intent the
        // next call yields the FAQ intent.
        assertEquals(SettingActivity::class.java.name, nextStarted(page)!!.component!!.className)
        page.tap(R.id.tv_faq)
        val web = nextStarted(page)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(WebStaticPage.PAGE_FQA_CN, web.getStringExtra(WebStaticPage.TARGET_URL))
    }
}
