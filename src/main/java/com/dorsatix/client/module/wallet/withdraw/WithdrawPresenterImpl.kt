/*
 * Runs the two withdrawal requests against the remote bank repository and reports success to the
 * view. Each request is tied to a string key. A call returns early when isDisposable reports false
 * for that key. Otherwise, onStart stores the new subscription under the same key with
 * addDisposable. Failures reach no view method here; only onSucceed forwards anything.
 */
package com.dorsatix.client.module.wallet.withdraw

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.bank.WithdrawInfo
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class WithdrawPresenterImpl(private var mView: WithdrawContract.View) : BasePresenterImpl(), WithdrawContract.Presenter {
    override fun getWithdrawData(id: Int) {
        // The key must equal the one passed to addDisposable below, or the guard would not see
        // this request's subscription.
        if (!isDisposable("withdrawInfo")) return
        RepositoryFactory.remote()
                .bankRepository()
                .getWithdrawInfo(id)
                .subscribe(object : OnRequestObserver<WithdrawInfo>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("withdrawInfo", d)
                    }

                    override fun onSucceed(result: WithdrawInfo?): Boolean {
                        mView.getWithDrawSuccess(result)
                        // The view is notified first, and super's return value is passed through
                        // unchanged.
                        return super.onSucceed(result)
                    }

                })
    }


    /**
     * For example, doWithdraw(100.0, 7) passes 7 to the repository call and a body holding price
     * 100.0.
     */
    override fun doWithdraw(price: Double, id: Int) {
        // The body is built before the guard, so it is created even when the call returns early.
        val requestBody = RequestBodyHelper()
                .addRaw("price", price)
                .build()

        if (!isDisposable("withdraw")) return
        RepositoryFactory.remote()
                .bankRepository()
                .doWithdraw(id, requestBody)
                .subscribe(object : OnRequestObserver<String>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("withdraw", d)
                    }

                    // The returned string is ignored; only success is reported.
                    override fun onSucceed(result: String?): Boolean {
                        mView.withdrawSuccess()
                        return super.onSucceed(result)
                    }

                })
    }
}
