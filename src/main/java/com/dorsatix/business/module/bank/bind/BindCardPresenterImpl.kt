/*
 * Sends the bind-card requests through RepositoryFactory's remote repositories and reports each
 * success to the view. Each method first calls isDisposable with its own key and returns without
 * requesting when that call is false. The observer's onStart then stores the subscription with
 * addDisposable under that same key, which ties the guard to the running request. The bank type
 * lookup uses OnBankRequestObserver without the view, while the code and bind requests pass mView
 * to OnRequestObserver.
 */
package com.dorsatix.business.module.bank.bind

import com.dorsatix.business.backend.observer.OnBankRequestObserver
import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.bank.BankTypeInfo
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class BindCardPresenterImpl(private var mView: BindCardContract.View) : BasePresenterImpl(), BindCardContract.Presenter {
    override fun getBankType(key: String, bankcard: String) {
        if (!isDisposable("bankType")) {
            return
        }
        RepositoryFactory.remote().bankRepository().getBankType(key, bankcard)
                .subscribe(object : OnBankRequestObserver<BankTypeInfo>() {
                    override fun onStart(d: Disposable) {
                        addDisposable("bankType", d)
                    }

                    override fun onSucceed(result: BankTypeInfo?): Boolean {
                        mView.getBankCardSuccess(result)
                        // Returns the superclass result after notifying the view, while the code
                        // and bind observers return true directly.
                        return super.onSucceed(result)
                    }
                })
    }

    override fun sendCode(phone: String) {
        if (!isDisposable("getCode")) {
            return
        }
        RepositoryFactory.remote().accountRepository()
                .getCode(phone)
                .subscribe(object : OnRequestObserver<String>(mView) {

                    override fun onStart(d: Disposable) {
                        addDisposable("getCode", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.getCodeSuccess()
                        return true
                    }
                })
    }

    override fun bindCard(bankCardNumber: String, bankName: String, bankPhone: String, cardholderName: String, idCard: String, verificationCode: String) {
        if (!isDisposable("bindCard")) {
            return
        }
        // Each parameter goes into the body as a raw field with the same name, without validation.
        // The cardholder name and ID come from the screen's display-only fields.
        val body = RequestBodyHelper()
                .addRaw("bankCardNumber", bankCardNumber)
                .addRaw("bankName", bankName)
                .addRaw("bankPhone", bankPhone)
                .addRaw("cardholderName", cardholderName)
                .addRaw("idCard", idCard)
                .addRaw("verificationCode", verificationCode)
                .build()
        RepositoryFactory.remote()
                .bankRepository()
                .bindCard(body)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        addDisposable("bindCard", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.bindCardSuccess()
                        return true
                    }
                })
    }

}
