package com.dorsatix.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsatix.business.module.account.login.LoginActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.support.AppTest
import com.dorsatix.business.support.follow
import com.dorsatix.business.support.tap
import com.dorsatix.business.support.text
import com.dorsatix.business.support.type
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: starts the manifest's launcher under Robolectric against the
 * backend stand-in, lets Splash run to Main, on to Login (no token yet), logs the seeded merchant in,
 * and writes a PNG of each screen shown under target/screens/ with the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        show("1-splash", splash)
        val main = follow(splash, MainActivity::class.java)
        show("2-main", main)
        val login = follow(main, LoginActivity::class.java)
        show("3-login", login)
        login.type(R.id.et_account, USER)
        login.type(R.id.et_pwd, "shop1234")
        login.tap(R.id.btn_confirm)
        // Main's other 401s start Login again; LoginActivity is singleTask, so they reach this same screen.
        var next: Intent? = null
        waitUntil { next = nextStarted(login); next?.component?.className == MainActivity::class.java.name }
        val home = start(MainActivity::class.java, next)
        waitUntil { home.text(R.id.tv_shop_name).isNotEmpty() && home.text(R.id.tv_orders).isNotEmpty() }
        show("4-main-logged-in", home)
    }

    private fun show(name: String, activity: Activity) {
        waitUntil { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${activity.javaClass.simpleName}): $file")
        texts(root).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
