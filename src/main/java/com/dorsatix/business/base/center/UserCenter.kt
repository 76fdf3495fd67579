/*
 * Keeps the signed-in account (UserB) and its profile (UserInfoB) in the local account repository,
 * and ties profile changes and logout to push aliases and analytics. Every read goes through to
 * the repository, so nothing is cached here. All profile writes run through storeUserInfo, which
 * also sets the push alias to the profile id. Logout clears the stored data, opens the login page
 * and then closes the other activities.
 */
package com.dorsatix.business.base.center

import com.dorsatix.business.AppData
import com.dorsatix.business.R
import com.dorsatix.business.module.account.login.LoginActivity
import com.umeng.analytics.MobclickAgent
import com.pelvovel.lib.push.PushCenter
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object UserCenter {
    /**
     * Lazy, so the repository factory is first reached on the first use of the user or the
     * profile.
     */
    private val accountRepository by lazy { RepositoryFactory.local().accountRepository() }

    val user: UserB?
        get() = accountRepository.getUser()

    fun saveUser(fn: UserB.() -> Unit) {
        // Edits the object just read from the repository and writes it back; with no stored user,
        // fn is not run and setUser(null) is called.
        val user = this.user
        user?.apply(fn)
        accountRepository.setUser(user)
    }

    fun logIn(user: UserB?) {
        accountRepository.setUser(user)
    }

    fun logOut() {
        // Must run before clearUserInfo, because the alias id is read from the stored profile.
        accountRepository.getUserInfo()?.apply {
            PushCenter.deleteAlias(AppData.context, "$id", "merchant")
        }
        accountRepository.clearUser()
        accountRepository.clearUserInfo()
        MobclickAgent.onProfileSignOff()
        jumpToLoginPage()
        // Other activities are closed 300 ms after the login page is started, on a timer with no
        // scheduler given.
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .subscribe { AppData.closeActivityExceptLogin() }
    }

    fun isLogin() = accountRepository.isLogin()

    fun clearUserInfo() {
        accountRepository.clearUserInfo()
    }

    /**
     * voiceToken and isVoiceSpeak are kept on the device only: refreshed info keeps the stored ones.
     */
    fun setUserInfo(user: UserInfoB) {
        getUserInfo()?.let {
            user.voiceToken = it.voiceToken
            user.isVoiceSpeak = it.isVoiceSpeak
        }
        storeUserInfo(user)
    }

    private fun storeUserInfo(user: UserInfoB) {
        accountRepository.setUserInfo(user)
        PushCenter.setAlias(AppData.context, "${user.id}", "merchant")
    }

    var userInfo: UserInfoB?
        @JvmName("userInfo") get() = getUserInfo()
        /**
         * Assigning null throws at the !! cast.
         */
        @JvmName("userInfo") set(v) = setUserInfo(v!!)

    fun getUserInfo(): UserInfoB? {
        return accountRepository.getUserInfo()
    }

    /**
     * Saves through storeUserInfo, so the push alias is set again on every change. Does nothing when
     * no user info is stored.
     */
    fun saveVariable(fn: UserInfoB.() -> Unit) {
        getUserInfo()?.apply {
            fn()
            storeUserInfo(this)
        }
    }

    fun jumpToLoginPage() {
        (AppData.currentActivity).run {
            startActivity(LoginActivity.newIntent(this))
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.noting)
        }
    }


}
