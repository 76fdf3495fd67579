/*
 * Pairs the reset screen with its presenter: the view asks for a code or a reset, and the
 * presenter calls the view back on success.
 */
package com.dorsatix.business.module.userinfo.modify.password

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface ModifyPwdContract {

    interface View: BaseView {

        fun sendCodeSuccess()

        fun modifySuccess()
    }

    interface Presenter: BasePresenter {

        fun sendCode(phone: String)

        fun modifyPwd(code: String, newPassword: String, phone: String)
    }
}
