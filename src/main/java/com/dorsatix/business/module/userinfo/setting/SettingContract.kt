/*
 * Pairs the settings screen with its presenter: the Presenter methods request authentication info,
 * user info and an update check, and the View methods receive each result.
 */
package com.dorsatix.business.module.userinfo.setting

import com.pelvovel.repository.bean.app.CheckVersionB
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface SettingContract {
    interface View : BaseView {
        fun getAuthenticationSuccess(result: AuthenticationInfoB?)
        fun loadUserInfo(userInfoB: UserInfoB)
        fun failAuthentication()
        /**
         * checkVersion is non-null and is passed with either value of show.
         */
        fun showRedDot(show: Boolean, checkVersion: CheckVersionB)

    }

    interface Presenter : BasePresenter {
        fun getAuthenticationInfo()
        fun getUserInfo()
        fun checkUpdate()
    }
}
