/*
 * Checks the account journeys: name-and-password login, a first login that binds a phone by SMS
 * code and then sets a password, a password reset, a phone change, logout, and the input rules
 * that must refuse bad entries. Each test types into fields, taps, follows the activity that gets
 * started, and then asserts on both the merchant record in backend.state and the session kept in
 * UserCenter. SMS codes are read back from backend.lastSmsCode only after waitUntil sees one,
 * because sending happens asynchronously.
 */
package com.dorsatix.business.start

import com.dorsatix.business.support.*
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.module.account.login.LoginActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.module.userinfo.UserInfoActivity
import com.dorsatix.business.module.userinfo.bind.BindPhoneActivity
import com.dorsatix.business.module.userinfo.modify.password.ModifyPasswordActivity
import com.dorsatix.business.module.userinfo.modify.phone.ModifyPhoneActivity
import com.dorsatix.business.module.userinfo.modify.set_password.SetPasswordActivity
import com.dorsatix.business.module.userinfo.setting.SettingActivity
import com.dorsatix.business.support.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountTest : AppTest() {
    /**
     * Looks the merchant up again on each call, so values changed by the app are seen; it throws
     * if no merchant has that userName.
     */
    private fun merchant(user: String) = backend.state.merchants.first { it.userName == user }

    /**
     * Walks Main, then the user page, then Setting, the same path a user takes.
     */
    private fun settings(): SettingActivity {
        val main = loggedInMain()
        main.tap(R.id.tv_user)
        val page = follow(main, UserInfoActivity::class.java)
        page.tap(R.id.tv_setting)
        return follow(page, SettingActivity::class.java)
    }

    @Test
    fun j3_loginWithNameAndPasswordOpensMain() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.et_account, USER)
        login.type(R.id.et_pwd, merchant(USER).password)
        login.tap(R.id.btn_confirm)
        follow(login, MainActivity::class.java)
        // A successful login must both open Main and store the merchant's phone in UserCenter.
        assertTrue(UserCenter.isLogin())
        assertEquals(merchant(USER).phone, UserCenter.userInfo!!.phonenumber)
    }

    @Test
    fun j4_firstLoginBindsPhoneWithSmsCodeThenSetsPassword() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.et_account, "shop02")
        login.type(R.id.et_pwd, merchant("shop02").password)
        // For shop02 a correct login leads to BindPhoneActivity instead of Main.
        login.tap(R.id.btn_confirm)
        val bind = follow(login, BindPhoneActivity::class.java)
        bind.type(R.id.et_phone, "13911112222")
        bind.tap(R.id.btn_code)
        // The code only exists once the app's request has reached the backend, so it is polled for
        // before being typed.
        waitUntil { backend.lastSmsCode("13911112222") != null }
        bind.type(R.id.et_code, backend.lastSmsCode("13911112222")!!)
        bind.tap(R.id.btn_confirm)
        val setPwd = follow(bind, SetPasswordActivity::class.java)
        setPwd.type(R.id.et_password, "newpass88")
        setPwd.tap(R.id.btn_login)
        follow(setPwd, MainActivity::class.java)
        // The new phone and password must be stored in the backend and the phone also in the local
        // session.
        assertEquals("13911112222", merchant("shop02").phone)
        assertEquals("newpass88", merchant("shop02").password)
        assertEquals("13911112222", UserCenter.userInfo!!.phonenumber)
    }

    @Test
    fun j5_forgottenPasswordIsResetWithSmsCodeAndLogsOut() {
        val login = start(LoginActivity::class.java)
        login.tap(R.id.tv_reset_pwd)
        val reset = follow(login, ModifyPasswordActivity::class.java)
        val phone = merchant(USER).phone
        reset.type(R.id.et_phone, phone)
        reset.tap(R.id.btn_code)
        waitUntil { backend.lastSmsCode(phone) != null }
        reset.type(R.id.et_code, backend.lastSmsCode(phone)!!)
        reset.type(R.id.et_password, "reset2024")
        reset.tap(R.id.btn_ok)
        // After a successful reset the app goes back to Login and shows the success toast.
        follow(reset, LoginActivity::class.java)
        assertEquals("重置密码成功", toast())
        assertEquals("reset2024", merchant(USER).password)
    }

    @Test
    fun j6_boundPhoneIsChangedWithSmsCode() {
        val setting = settings()
        setting.tap(R.id.rl_modify_phone)
        val modify = follow(setting, ModifyPhoneActivity::class.java)
        modify.type(R.id.et_phone, "13722223333")
        modify.tap(R.id.btn_code)
        // Also waits for the code button to turn disabled, so the send has been handled before the
        // code is typed.
        waitUntil { backend.lastSmsCode("13722223333") != null && !modify.findViewById<android.view.View>(R.id.btn_code).isEnabled }
        modify.type(R.id.et_code, backend.lastSmsCode("13722223333")!!)
        modify.tap(R.id.btn_confirm)
        waitUntil { toast() == "修改绑定手机号成功" }
        assertEquals("13722223333", merchant(USER).phone)
        assertEquals("13722223333", UserCenter.userInfo!!.phonenumber)
    }

    @Test
    fun j7_logoutFromSettingsOpensLogin() {
        val setting = settings()
        waitUntil { setting.text(R.id.setting_tv_nobinding).isNotEmpty() } // its user info refresh has come back
        setting.tap(R.id.btn_logout)
        follow(setting, LoginActivity::class.java)
        assertFalse(UserCenter.isLogin())
        assertNull(UserCenter.userInfo)
    }

    @Test
    fun checks_loginEmptyFieldsAndWrongPassword() {
        val login = start(LoginActivity::class.java)
        // Each tap must stop at the first failing field: empty name first, then empty password.
        login.tap(R.id.btn_confirm)
        assertEquals("请输入用户名", toast())
        login.type(R.id.et_account, USER)
        login.tap(R.id.btn_confirm)
        assertEquals("请输入密码", toast())
        login.type(R.id.et_pwd, "wrong-pass")
        login.tap(R.id.btn_confirm)
        // Waits for the toast to change, meaning the wrong-password reply has been shown, before
        // checking that nothing was logged in or started.
        waitUntil { toast() != "请输入密码" }
        assertFalse(UserCenter.isLogin())
        assertNull(nextStarted(login))
    }

    @Test
    fun checks_smsCodeAndPasswordRulesChangeNothing() {
        val login = start(LoginActivity::class.java)
        login.tap(R.id.tv_reset_pwd)
        val reset = follow(login, ModifyPasswordActivity::class.java)
        reset.tap(R.id.btn_code)
        // Each step fixes the previous rule and taps again, walking the checks in order: empty
        // phone, a seven-digit phone, empty code, empty password, a three-letter password against
        // the 6-12 length rule, and finally a well-formed request with a code the backend rejects.
        assertEquals("请输入手机号", toast())
        reset.type(R.id.et_phone, "1380013")
        reset.tap(R.id.btn_ok)
        assertEquals("请输入正确手机号", toast())
        reset.type(R.id.et_phone, merchant(USER).phone)
        reset.tap(R.id.btn_ok)
        assertEquals("请输入验证码", toast())
        reset.type(R.id.et_code, "000000")
        reset.tap(R.id.btn_ok)
        assertEquals("请输入密码", toast())
        reset.type(R.id.et_password, "abc")
        reset.tap(R.id.btn_ok)
        assertEquals("密码长度在6-12之间", toast())
        val before = merchant(USER).password
        reset.type(R.id.et_password, "abcdef12")
        reset.tap(R.id.btn_ok)
        waitUntil { toast() == "验证码错误或已失效" }
        // None of the refused attempts may change the stored password.
        assertEquals(before, merchant(USER).password)
    }

    @Test
    fun checks_a401WhileLoggedInLogsOut() {
        val main = loggedInMain()
        // Banning the merchant makes the backend refuse the next request with 401, which must end
        // the session and open Login.
        merchant(USER).bannedStatus = 1
        main.tap(R.id.tv_user)
        val page = follow(main, UserInfoActivity::class.java)
        page.tap(R.id.tv_setting)
        val setting = follow(page, SettingActivity::class.java)
        follow(setting, LoginActivity::class.java)
        assertFalse(UserCenter.isLogin())
    }
}
