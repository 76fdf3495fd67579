/*
 * Sends the new password to the remote account repository as a request body built from one raw
 * field. It reports success back to the view. The subscription is stored under the key
 * "setpassword", and the same key is checked before each new request.
 */
package com.dorsatix.business.module.userinfo.modify.set_password

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class SetPasswordPresenterImpl(private var mView: SetPasswordContract.View) : BasePresenterImpl(), SetPasswordContract.Presenter {

    override fun setPassword(password: String) {
        // Returns early, sending nothing, when isDisposable reports false for this key.
        if (!isDisposable("setpassword")) return

        val body = RequestBodyHelper()
            .addRaw("password", password)
            .build()

        RepositoryFactory.remote().accountRepository().setPassword(body)
            .subscribe(object :OnRequestObserver<String>(mView){
                override fun onStart(d: Disposable) {
                    // Stores the subscription under the key checked above.
                    addDisposable("setpassword",d)
                }

                // Only the success path reaches the view; failures are left to OnRequestObserver,
                // which was given the same view.
                override fun onSucceed(result: String?): Boolean {
                    mView.setPasswordSuccess()
                    return true
                }
            })
    }
}
