/*
 * Defines both sides of the rebind-phone screen: the presenter takes the phone number, and the
 * code for rebinding, for its two requests, and the view gets one success callback for each
 * request.
 */
package com.dorsatix.business.module.userinfo.modify.phone

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

/**
 * 修改绑定手机号契约类
 */
interface ModifyPhoneContract {
    interface View : BaseView {

        /**
         * 修改手机号成功
         */
        fun modifySuccess()

        /**
         * 获取验证码成功
         */
        fun getCodeSuccess()

    }

    interface Presenter : BasePresenter {
        /**
         * 修改手机号
         */
        fun modifyPhone(code: String, phone: String)


        /**
         * 获取验证码
         */
        fun sendCode(phone: String)

    }
}
