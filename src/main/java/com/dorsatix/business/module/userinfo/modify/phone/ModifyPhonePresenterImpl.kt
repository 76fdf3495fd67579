/*
 * Runs the two requests of the rebind-phone screen through the account repository and reports
 * success to the view. Each request is tagged with a key in a CombineDisposable. Its subscription
 * is stored under that key when it starts, and a new call is skipped unless isDisposable for that
 * key returns true. Everything held is disposed when the lifecycle owner is destroyed.
 */
package com.dorsatix.business.module.userinfo.modify.phone

import android.arch.lifecycle.LifecycleOwner

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper

import io.reactivex.disposables.Disposable

/**
 * 修改绑定手机号
 */
class ModifyPhonePresenterImpl(private var mView: ModifyPhoneContract.View) : ModifyPhoneContract.Presenter {
    private val combineDisposable: CombineDisposable = CombineDisposable()
    override fun sendCode(phone: String) {
        // When isDisposable reports false for the getCode key, this call is dropped without
        // contacting the repository.
        if (!combineDisposable.isDisposable("getCode"))
            return

        RepositoryFactory.remote().accountRepository()
                .getCode(phone)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("getCode", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.getCodeSuccess()
                        return true
                    }
                })
    }

    override fun modifyPhone(code: String, phone: String) {
        if (!combineDisposable.isDisposable("modifyPhone"))
            return

        val body = RequestBodyHelper()
                .addRaw("code", code)
                .addRaw("phone", phone)
                .build()
        RepositoryFactory.remote().accountRepository()
                .modifyPhone(body)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("modifyPhone", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.modifySuccess()
                        return true
                    }

                })

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Runs when the lifecycle owner is destroyed and releases the subscriptions held under
        // both keys.
        combineDisposable.dispose()
    }

}
