/*
 * Defines the MVP contract between the login screen and its presenter. The presenter decides
 * whether the view goes to the home page or to phone binding.
 */
package com.dorsatix.business.module.account.login

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface LoginContract {
    interface View : BaseView {
        fun goHomePage()
        fun goBindPhone()
    }

    interface Presenter : BasePresenter {
        // 根据用户名和密码 获取 token
        fun login(username: String, password: String)

        fun getToken()

        fun getUserInfo()
    }
}
