/*
 * Defines the MVP contract for the report form screen: the presenter loads a bank card, a paged
 * report list and shop statistics, and the view receives card, statistics, empty and error
 * results.
 */
package com.dorsatix.business.module.form

import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface ReportFormContract {

    interface Presenter : BasePresenter {
        fun getBankCardInfo()

        /**
         * In the presenter, page 0 counts as the first page, and size decides whether more pages
         * may follow.
         */
        fun getFormList(shopId: Int, start: String, end: String, page: Int, size: Int)

        fun getStatisticsInfo(shopId: Int, start: String, end: String)
    }

    interface View : BaseView {
        fun emptyInfo()

        fun errorInfo()

        fun getCardSuccess(cardInfo: BankCardInfo)

        fun loadStatisticsInfo(info: StatisticsInfoB)
    }
}
