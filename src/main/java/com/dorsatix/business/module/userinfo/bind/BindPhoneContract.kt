/*
 * Pairs presenter requests with view callbacks: sendCode ends in getCodeSuccess and modifyPhone
 * ends in modifySuccess.
 */
package com.dorsatix.business.module.userinfo.bind

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface BindPhoneContract {
    interface View : BaseView {
        fun modifySuccess()
        fun getCodeSuccess()
    }

    interface Presenter : BasePresenter {
        fun modifyPhone(code:String,phone:String)
        fun sendCode(phone:String)
    }
}
