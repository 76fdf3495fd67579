/*
 * Sets out what the bind-card screen and its presenter provide to each other. The presenter starts
 * three requests, and the view has one success callback for each, which the presenter calls when
 * the matching request succeeds.
 */
package com.dorsatix.business.module.bank.bind

import com.pelvovel.repository.bean.bank.BankTypeInfo
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface BindCardContract {
    interface View : BaseView {
        fun getBankCardSuccess(bankTypeInfo: BankTypeInfo?)
        fun getCodeSuccess()
        fun bindCardSuccess()
    }

    interface Presenter : BasePresenter {
        fun getBankType(key: String, bankcard: String)
        /**
         * Receives the phone number the code is sent to.
         */
        fun sendCode(phone: String)
        fun bindCard(bankCardNumber: String, bankName: String, bankPhone: String, cardholderName: String, idCard: String, verificationCode: String)
    }
}
