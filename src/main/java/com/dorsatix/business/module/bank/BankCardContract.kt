/*
 * Declares the link between the bank card screen and its presenter: the view calls the four
 * Presenter requests, and results come back through the View callbacks.
 */
package com.dorsatix.business.module.bank

import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface BankCardContract {
    interface Presenter : BasePresenter {
        fun deleteCard(id: Int)
        fun getBankCardInfo()
        fun getUserInfo()
        fun getAuthenticationInfo()
    }

    interface View : BaseView {
        fun deleteCardSuccess()
        fun getAuthenticationSuccess(result: AuthenticationInfoB?)
        fun getCardSuccess(cardInfo: BankCardInfo)
        fun emptyInfo()
        fun errorInfo()
    }
}
