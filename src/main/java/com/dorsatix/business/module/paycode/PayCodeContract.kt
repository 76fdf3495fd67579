/*
 * Pairs the payment code screen with its presenter: the presenter fetches the code for a shop id
 * and hands the result, possibly null, to getPayCodeSucces.
 */
package com.dorsatix.business.module.paycode

import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface PayCodeContract {

    interface View: BaseView {
        fun getPayCodeSucces(result: PayCodeInfoB?)
    }

    interface Presenter : BasePresenter {
        fun getPayCode(storeId: Int)
    }
}
