/*
 * Links the withdrawal-record view to a presenter that exposes one paged request by page number
 * and size.
 */
package com.dorsatix.client.module.wallet.withdraw.record

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface WithdrawRecordContract {
    interface Presenter : BasePresenter {
        fun getWithdrawRecordList(page: Int, size: Int)
    }

    interface View : BaseView {

    }
}
