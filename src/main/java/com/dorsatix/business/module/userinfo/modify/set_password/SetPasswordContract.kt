/*
 * Pairs the presenter call that submits a new password with the view callback made once that
 * request succeeds.
 */
package com.dorsatix.business.module.userinfo.modify.set_password

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface SetPasswordContract {

    interface Presenter : BasePresenter {
        fun setPassword(password: String)
    }

    interface View : BaseView {
        fun setPasswordSuccess()
    }
}
