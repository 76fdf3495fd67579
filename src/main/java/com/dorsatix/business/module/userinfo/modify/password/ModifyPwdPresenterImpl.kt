/*
 * Sends the SMS code request and the password reset through the remote account repository. Each
 * call first checks isDisposable with its own key and returns at once when that check fails. Each
 * subscription then stores its Disposable under that same key in onStart. On success the observer
 * calls the matching view method and returns true.
 */
package com.dorsatix.business.module.userinfo.modify.password

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class ModifyPwdPresenterImpl(private var mView: ModifyPwdContract.View): BasePresenterImpl(), ModifyPwdContract.Presenter {
    override fun sendCode(phone: String) {
        // Uses the same key that onStart below passes to addDisposable.
        if(!isDisposable("getCode")) return
        RepositoryFactory.remote().accountRepository().getCode(phone)
                .subscribe(object: OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        addDisposable("getCode", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.sendCodeSuccess()
                        return true
                    }
                })
    }

    override fun modifyPwd(code: String, newPassword: String, phone: String) {
        // Uses its own key, so this check is separate from the one for code requests.
        if(!isDisposable("modifyPwd")) return
        // The three values go to the server as named raw fields in one request body.
        val body = RequestBodyHelper()
                .addRaw("code", code)
                .addRaw("newPassword", newPassword)
                .addRaw("phone", phone)
                .build()
        RepositoryFactory.remote().accountRepository().modifyPwd(body)
                .subscribe(object: OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        addDisposable("modifyPwd", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.modifySuccess()
                        return true
                    }
                })
    }


}
