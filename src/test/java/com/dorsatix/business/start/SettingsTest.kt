/*
 * Exercises the Setting screen and the pages it opens: account status, cache clearing, the voice
 * switch, the update download and install, rating, About and the agreement, feedback with photos,
 * real-name submission and its read-only view, and the checks that refuse incomplete or broken
 * input. Before each test the picture permissions are granted; settings() logs in, walks Main and
 * the user page, and keeps Setting's ActivityController so a test can pause and resume it to make
 * the screen fetch its data again. Photos come from the pick, photo and broken helpers, and
 * results are checked in backend.state, UserCenter, toasts and dialogs.
 */
package com.dorsatix.business.start

import com.dorsatix.business.support.*
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.module.userinfo.UserInfoActivity
import com.dorsatix.business.module.userinfo.setting.SettingActivity
import com.dorsatix.business.module.userinfo.setting.aboutapp.AboutAppActivity
import com.dorsatix.business.module.userinfo.setting.feedback.FeedbackActivity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep1Activity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep2Activity
import com.dorsatix.business.support.AppTest
import com.dorsatix.client.module.others.protocol.ProtocolPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SettingsTest : AppTest() {
    private fun merchant(user: String) = backend.state.merchants.first { it.userName == user }

    /** Main -> user page -> Setting, keeping Setting's controller so it can be resumed again. */
    private fun settings(user: String = USER): ActivityController<SettingActivity> {
        // Logs in as the given user, USER by default, so shop02 can be used where an unverified
        // merchant is needed.
        val main = loggedInMain(user)
        main.tap(R.id.tv_user)
        val page = follow(main, UserInfoActivity::class.java)
        page.tap(R.id.tv_setting)
        // Builds Setting from the intent the user page started instead of following it, so the
        // controller can be returned.
        return Robolectric.buildActivity(SettingActivity::class.java, nextStarted(page)).setup()
    }

    @Before
    fun grant() {
        // Each test starts with every PICTURES permission granted; the checks test later denies
        // them itself.
        grant(*PICTURES)
    }

    @Test
    fun j9_settingsShowStatusAndRunCacheVoiceUpdateRateAndAbout() {
        // Compared part by part, 10 is greater than 4, so 1.2.10 counts as newer; compared as
        // text, "1.2.10" would sort before "1.2.4".
        backend.state.version.versionNumber = "1.2.10" // after 1.2.4, compared as numbers
        val setting = settings().get()
        val me = merchant(USER)
        // Both the real-name and the phone labels come from the user-info answer, so the test
        // waits for both.
        waitUntil { setting.text(R.id.setting_tv_noshiming) == me.realName && setting.text(R.id.setting_tv_nobinding) == me.phone }
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.sv_shiming).visibility)

        // A 4096-byte file in the cache dir gives the clear-cache action something to delete.
        val cached = File(setting.cacheDir, "old.bin").apply { writeBytes(ByteArray(4096)) }
        setting.tap(R.id.rl_cache)
        assertEquals("清除缓存成功", toast())
        assertEquals("0K", setting.text(R.id.tv_cache))
        assertFalse(cached.exists())

        // The switch must update the stored user info at once, without waiting on a reply.
        setting.tap(R.id.control_toggle)
        assertFalse(UserCenter.userInfo!!.isVoiceSpeak)

        // The red dot appears only after the version answer says a newer version exists.
        waitUntil { setting.findViewById<View>(R.id.sv_red_dot).visibility == View.VISIBLE }
        setting.tap(R.id.cl_version)
        // The latest dialog is the update tip, and it must show the version's content text.
        val tip = ShadowDialog.getLatestDialog()
        assertEquals(backend.state.version.content, tip.findViewById<TextView>(R.id.tv_content).text.toString())
        choose(R.id.btn_update)
        // Confirming starts the download; a new dialog replaces the tip once the APK has been
        // written.
        waitUntil { ShadowDialog.getLatestDialog() !== tip }
        val apk = File(setting.cacheDir, "silentupdate/1.2.10.apk")
        assertEquals("stand-in APK of version 1.2.10", apk.readText())
        // The second confirm, on the new dialog, must start the installer with the package-archive
        // MIME type and the downloaded file.
        choose(R.id.btn_update)
        val installer = nextStarted(setting)!!
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals(apk.name, installer.data!!.lastPathSegment)

        // Rating opens an ACTION_VIEW intent.
        setting.tap(R.id.rl_score)
        assertEquals(Intent.ACTION_VIEW, nextStarted(setting)!!.action)

        setting.tap(R.id.rl_about_app)
        val about = follow(setting, AboutAppActivity::class.java)
        // About shows the installed version, 1.2.4, not the one offered by the update.
        assertEquals("V 1.2.4", about.text(R.id.tv_version))
        assertTrue(about.text(R.id.tv_code).startsWith("copyright © "))
        about.tap(R.id.tv_xieyi)
        val agreement = follow(about, ProtocolPageActivity::class.java)
        val seeded = backend.state.agreements.first()
        assertEquals(seeded.title, agreement.text(R.id.tv_title))
        assertEquals(seeded.content, agreement.text(R.id.tv_content))
    }

    /**
     * Native graphics let the picked photos decode, since the feedback images are sent as JPEG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j10_feedbackWithTwoPhotosIsSent() {
        val setting = settings().get()
        setting.tap(R.id.rl_feedback)
        val feedback = follow(setting, FeedbackActivity::class.java)
        val grid = feedback.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Before any photo is picked the grid holds a single item, the add tile.
        waitUntil { grid.childCount == 1 }
        assertTrue(grid.getChildAt(0).performClick())
        choose(R.id.btn_gallery)
        pick(feedback, photo("shelf"), photo("counter"))
        // Two picked photos plus the add tile make three items.
        waitUntil { grid.adapter!!.itemCount == 3 }
        feedback.type(R.id.et_content, "希望报表能导出")
        feedback.type(R.id.et_phone, "13800138001")
        feedback.tap(R.id.btn_submit)
        waitUntil { toast() == "意见反馈成功" }
        val sent = backend.state.feedback.last()
        assertEquals("希望报表能导出", sent.content)
        // Each image path has the upload key after "/files/", so both uploads are looked up and
        // must be stored as JPEG.
        assertEquals(listOf("image/jpeg", "image/jpeg"), sent.images.map { backend.state.uploads[it.substringAfter("/files/")]!!.contentType })
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun j11_realNameSubmittedFromBothPhotosThenViewed() {
        // shop02 is used because it starts with no real-name verification.
        val control = settings("shop02")
        val setting = control.get()
        waitUntil { setting.text(R.id.setting_tv_noshiming) == "未认证" }
        setting.tap(R.id.rl_real_name)
        val step1 = follow(setting, RealNameStep1Activity::class.java)
        step1.tap(R.id.rl_add_zheng)
        choose(R.id.btn_gallery)
        pick(step1, photo("front"))
        step1.tap(R.id.rl_add_fan)
        choose(R.id.btn_gallery)
        pick(step1, photo("back"))
        step1.tap(R.id.btn_sure)
        // A longer timeout, since both ID photos are processed and uploaded before Step 2 opens.
        val step2 = follow(step1, RealNameStep2Activity::class.java, 20000)
        step2.tap(R.id.btn_confirm)
        // An empty name is refused before anything is sent.
        assertEquals("请输入姓名", toast())
        step2.type(R.id.et_name, "王芳")
        step2.type(R.id.et_id_code, "310101199001011234")
        step2.tap(R.id.btn_confirm)
        waitUntil { toast() == "提交成功" }
        // Success must close both steps and store auditStatus 1 together with the name.
        assertTrue(step1.isFinishing && step2.isFinishing)
        assertEquals(1, merchant("shop02").auditStatus)
        assertEquals("王芳", merchant("shop02").realName)

        // Resuming Setting fetches the status again; it must then read under review, and tapping
        // it opens Step 2 read-only with the submitted values.
        control.pause().resume()
        waitUntil { setting.text(R.id.setting_tv_noshiming) == "审核中" && UserCenter.userInfo!!.auditStatus == 1 }
        setting.tap(R.id.rl_real_name)
        val view = follow(setting, RealNameStep2Activity::class.java)
        assertEquals(listOf("王芳", "310101199001011234"), listOf(view.text(R.id.et_name), view.text(R.id.et_id_code)))
        assertFalse(view.findViewById<View>(R.id.et_name).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_confirm).visibility)
    }

    @Test
    fun checks_feedbackAndRealNameNeedTheirInputAndSendNothing() {
        val setting = settings("shop02").get()
        setting.tap(R.id.rl_feedback)
        val feedback = follow(setting, FeedbackActivity::class.java)
        feedback.tap(R.id.btn_submit)
        // Content is checked before the phone, so the empty-content toast comes first.
        assertEquals("请输入反馈内容", toast())
        feedback.type(R.id.et_content, "内容")
        feedback.tap(R.id.btn_submit)
        assertEquals("请输入手机号", toast())
        // A picture that can't be compressed is reported, and nothing is sent.
        val grid = feedback.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { grid.childCount == 1 }
        assertTrue(grid.getChildAt(0).performClick())
        choose(R.id.btn_gallery)
        // A picture that cannot be compressed is picked into the grid, so the submit fails after
        // the text checks pass.
        pick(feedback, broken("notes"))
        feedback.type(R.id.et_phone, "13800138001")
        feedback.tap(R.id.btn_submit)
        waitUntil { toast() == "图片压缩失败" }
        assertTrue(backend.state.feedback.isEmpty())

        waitUntil { setting.text(R.id.setting_tv_noshiming) == "未认证" }
        setting.tap(R.id.rl_real_name)
        val step1 = follow(setting, RealNameStep1Activity::class.java)
        step1.tap(R.id.btn_sure)
        // Submitting with no ID photo is refused at once.
        assertEquals("请先拍摄/上传二代身份证", toast())
        // Both sides get a broken picture, so the upload fails on compression and auditStatus
        // stays 0.
        for (side in listOf(R.id.rl_add_zheng, R.id.rl_add_fan)) {
            step1.tap(side)
            choose(R.id.btn_gallery)
            pick(step1, broken("notes"))
        }
        step1.tap(R.id.btn_sure)
        waitUntil { toast() == "图片压缩失败" }
        assertEquals(0, merchant("shop02").auditStatus)

        // A refused permission is answered with the missing-permission dialog.
        shadowOf(step1.application).denyPermissions(*PICTURES)
        step1.tap(R.id.rl_add_zheng)
        choose(R.id.btn_camera)
        shadowOf(Looper.getMainLooper()).idle() // the picture dialog closes while the system asks
        // The last permission request is answered with -1 for each permission,
        // PackageManager.PERMISSION_DENIED, as if the user refused it.
        val asked = shadowOf(step1).lastRequestedPermission
        step1.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        assertTrue((ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.startsWith("没有此权限"))
    }
}
