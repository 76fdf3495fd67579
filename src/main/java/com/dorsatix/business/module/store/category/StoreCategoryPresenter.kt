/*
 * Fetches store types from the remote store repository and pushes the results to the view. Each
 * request is keyed by a name: it is skipped when isDisposable returns false for that key. Its
 * Disposable is registered under the same key when the subscription starts. Loading the primary
 * list chains into loading the secondaries of its first entry.
 */
package com.dorsatix.business.module.store.category

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.origin.BaseB
import io.reactivex.disposables.Disposable

class StoreCategoryPresenter constructor(var mView: StoreCategoryContract.View) : BasePresenterImpl()
    , StoreCategoryContract.Presenter {

    override fun getTypePrimary() {
        if (!isDisposable("getTypePrimary")) {
            return
        }

        RepositoryFactory.remote()
            .storeRepository()
            .getShopTypePrimary()
            .subscribe(object : OnRequestObserver<List<StoreCategoryPrimaryB>>() {

                override fun onStart(d: Disposable) {
                    addDisposable("getTypePrimary", d)
                }

                override fun onSucceed(result: List<StoreCategoryPrimaryB>?): Boolean {
                    // A null result throws here instead of reaching the view. For a non-null list,
                    // the first entry's id drives the follow-up load, so an empty list leaves the
                    // secondary list untouched.
                    mView.showPrimaryList(result ?: throw NullPointerException())
                    if (result.isNotEmpty()) {
                        getTypeSecondary(result[0].id)
                    }
                    return super.onSucceed(result)
                }

            })

    }

    override fun getTypeSecondary(id: Int) {
        if (!isDisposable("getTypeSecondary")) {
            return
        }

        RepositoryFactory.remote()
            .storeRepository()
            .getStoreTypeAll(id)
            .subscribe(object : OnRequestObserver<List<StoreCategoryAllB>>() {

                override fun onStart(d: Disposable) {
                    addDisposable("getTypeSecondary", d)
                }

                override fun onSucceed(result: List<StoreCategoryAllB>?): Boolean {
                    // As with the primary load, a null result throws rather than clearing the
                    // list.
                    mView.showSecondaryList(result ?: throw NullPointerException())
                    return super.onSucceed(result)
                }

            })

    }

    override fun modifyType(requestB: StoreBasicInfoB) {
        // The key differs from the method name; onStart below uses the same string, so both must
        // change together.
        if (!isDisposable("modifyBasicInfo")) {
            return
        }

        // The whole info object, not just typeId, is serialized to JSON as the request body.
        val body = RequestBodyHelper().build(requestB.toJson())

        RepositoryFactory.remote()
            .storeRepository()
            .modifyBasicInfo(body)
            .subscribe(object : OnRequestObserver<BaseB>() {

                override fun onStart(d: Disposable) {
                    addDisposable("modifyBasicInfo", d)
                }

                override fun onSucceed(result: BaseB?): Boolean {
                    mView.modifySuccess()
                    return super.onSucceed(result)
                }

            })
    }

}
