/*
 * Sends the bind-phone network requests and reports success back to the view. Each request uses a
 * string tag. The tag is checked with isDisposable before sending and then stored with
 * addDisposable when the subscription starts. Because of this, the check and the registration must
 * use the same tag. Failure handling is left to OnRequestObserver, which receives the view.
 */
package com.dorsatix.business.module.userinfo.bind

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class BindPhonePresenterImpl(private var mView: BindPhoneContract.View) : BasePresenterImpl(), BindPhoneContract.Presenter {

    override fun sendCode(phone: String) {
        // If isDisposable reports false for this tag, nothing is sent and no callback fires.
        if (!isDisposable("getCode")) return
        RepositoryFactory.remote().accountRepository().getCode(phone)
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

    override fun modifyPhone(code: String, phone: String) {
        if (!isDisposable("modifyPhone")) return
        // The JSON body carries two raw fields, code and phone, in the order the view passed them.
        val body: RequestBody = RequestBodyHelper()
                .addRaw("code", code)
                .addRaw("phone", phone)
                .build()
        RepositoryFactory.remote().accountRepository().bindPhone(body)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        addDisposable("modifyPhone", d)
                    }

                    // The result string is ignored; only success matters to the view.
                    override fun onSucceed(result: String?): Boolean {
                        mView.modifySuccess()
                        return true
                    }
                })

    }
}
