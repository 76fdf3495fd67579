/*
 * Sends a store's basic info as a JSON request body to the remote store repository's
 * modifyBasicInfo call and tells the view when it succeeds. The "modifyBasicInfo" key links the
 * guard that decides whether a request may start with the disposable registered once the
 * subscription begins.
 */
package com.dorsatix.business.module.store.map

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.origin.BaseB
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class StoreMapPresenterImpl : BasePresenterImpl, StoreMapContract.Presenter {

    var mView: StoreMapContract.View

    constructor(mView: StoreMapContract.View) : super() {
        this.mView = mView
    }

    override fun modifyType(requestB: StoreBasicInfoB) {
        // The request only starts when this check on the key passes, and onStart registers the
        // disposable under the same string, so the two keys must stay identical.
        if (this.isDisposable("modifyBasicInfo")) {
            val body = RequestBodyHelper().build(requestB.toJson())
            RepositoryFactory.remote().storeRepository().modifyBasicInfo(body)
                .subscribe(object : OnRequestObserver<BaseB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable("modifyBasicInfo", d)
                    }

                    override fun onSucceed(result: BaseB?): Boolean {
                        mView.modifySuccess()
                        // The view is notified first, then the base observer's own handling
                        // decides the returned flag.
                        return super.onSucceed(result)
                    }
                })
        }
    }
}
