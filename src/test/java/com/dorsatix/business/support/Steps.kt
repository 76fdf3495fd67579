package com.dorsatix.business.support

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.module.main.MainActivity
import com.pelvovel.library.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** What a user does on a screen, for the job tests. */
fun Activity.tap(id: Int) = assertEquals(true, findViewById<View>(id).performClick())

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** The storage and camera permissions the picture screens ask for. */
val PICTURES = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

/** Grants [permissions] as the user would when asked. */
fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** Waits for the screen [from] starts next, checks it is [cls] and opens it. */
fun <T : Activity> AppTest.follow(from: Activity, cls: Class<T>, timeoutMs: Long = 20000): T {
    var next: Intent? = null
    waitUntil(timeoutMs) { next = next ?: nextStarted(from); next != null }
    assertEquals(cls.name, next!!.component!!.className)
    return start(cls, next)
}

/** Logs the seeded merchant in and opens Main once it has loaded the user and the shop. */
fun AppTest.loggedInMain(user: String = AppTest.USER): MainActivity {
    login(user)
    val main = start(MainActivity::class.java)
    waitUntil { main.text(R.id.tv_shop_name).isNotEmpty() && main.text(R.id.tv_orders).isNotEmpty() }
    return main
}

/** A small PNG file, as a picked photo. */
fun photo(name: String): File = File(RuntimeEnvironment.getApplication().filesDir, "$name.png").also { f ->
    val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
    f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** A file that holds no picture, as a damaged photo; like a device, the host then fails to decode it. */
fun broken(name: String): File = File(RuntimeEnvironment.getApplication().filesDir, "$name.png").also {
    it.writeText("no picture")
    ShadowBitmapFactory.setAllowInvalidImageData(false)
}

/** Answers the image picker [host] started: the gallery hands back [files]. */
fun pick(host: Activity, vararg files: File) {
    val request = shadowOf(host).nextStartedActivityForResult
    val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, request.intent).setup().get()
    val gallery = shadowOf(picker).nextStartedActivityForResult
    val clip = ClipData.newRawUri("", Uri.fromFile(files[0]))
    files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
    shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    shadowOf(host).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    while (shadowOf(host).nextStartedActivity != null) Unit // the picker and the gallery, already answered
}

/** Taps [id] in the dialog shown last. */
fun choose(id: Int) {
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(true, ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
}
