package com.dorsatix.client.module.wallet.withdraw

import com.pelvovel.repository.bean.bank.WithdrawInfo
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

/**
 * Used to connect the presentation layer with the view.
 */
interface WithdrawContract {

    /**
     * Callbacks the presenter invokes after a request succeeds; the info result may be null.
     */
    interface View : BaseView {

        // 获取提现 信息
        fun getWithDrawSuccess(result: WithdrawInfo?)

        // 提现 请求 成功
        fun withdrawSuccess()

    }

    /**
     * Both calls pass the same id to the bank repository; price is the amount sent.
     */
    interface Presenter : BasePresenter {
        // 获取提现信息
        fun getWithdrawData(id: Int)

        // 发起提现
        fun doWithdraw(price: Double, id: Int)

    }

}
