/*
 * Fetches store data from the remote store repository and publishes it to three LiveData fields
 * for observers. Each request subscribes with an OnRequestObserver whose success handler sets the
 * matching LiveData value. The basic-info, modify and certification requests are keyed: each
 * returns early unless isDisposable reports true for its key, and onStart registers the
 * subscription under that key with addDisposable. A successful modifyType calls loadBasicInfo, so
 * basicInfo is republished with the updated data.
 */
package com.dorsatix.business.module.store.info

import android.arch.lifecycle.MutableLiveData

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvvm.BaseViewModelImpl
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCertificationB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.origin.BaseB

import io.reactivex.disposables.Disposable

class StoreInfoViewModel : BaseViewModelImpl() {

    /**
     * Published with typeId already filled in from shopType's id.
     */
    val basicInfo: MutableLiveData<StoreBasicInfoB> = MutableLiveData()
    val certification: MutableLiveData<StoreCertificationB> = MutableLiveData()
    val hotCity: MutableLiveData<List<StoreCityB>> = MutableLiveData()


    fun loadBasicInfo() {
        if (!isDisposable("getBasicInfo")) return
        RepositoryFactory.remote().storeRepository().getBasicInfo()
                .subscribe(object : OnRequestObserver<StoreBasicInfoB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable("getBasicInfo", d)
                    }

                    override fun onSucceed(result: StoreBasicInfoB?): Boolean {
                        // Copies the nested shop type id onto the top-level field; a shopType with
                        // id 3 gives typeId 3.
                        result!!.typeId = result.shopType!!.id
                        basicInfo.value = result
                        return super.onSucceed(result)
                    }

                })
    }

    fun modifyType(requestB: StoreBasicInfoB) {
        if (!isDisposable("modifyBasicInfo")) return
        // Serializes the bean with toJson and wraps the JSON in a request body.
        val body = RequestBodyHelper().build(requestB.toJson())
        RepositoryFactory.remote().storeRepository().modifyBasicInfo(body)
                .subscribe(object : OnRequestObserver<BaseB>() {
                    override fun onSucceed(result: BaseB?): Boolean {
                        // Refetching goes through loadBasicInfo's own key check, so it may be
                        // skipped if that check fails.
                        loadBasicInfo()
                        return super.onSucceed(result)
                    }

                    override fun onStart(d: Disposable) {
                        addDisposable("modifyBasicInfo", d)
                    }
                })
    }

    fun loadCertification() {
        if (!isDisposable("getCertification")) return
        RepositoryFactory.remote().storeRepository().getCertification()
                .subscribe(object : OnRequestObserver<StoreCertificationB>() {
                    override fun onSucceed(result: StoreCertificationB?): Boolean {
                        certification.value = result!!
                        return super.onSucceed(result)
                    }

                    override fun onStart(d: Disposable) {
                        addDisposable("getCertification",d)
                    }
                })
    }

    /**
     * Unlike the other loads, this one has no key check and no addDisposable call, so each call
     * starts a new request.
     */
    fun loadHotCity() {
        RepositoryFactory.remote().storeRepository().getHotCity()
                .subscribe(object : OnRequestObserver<List<StoreCityB>>() {
                    override fun onSucceed(result: List<StoreCityB>?): Boolean {
                        hotCity.value = result!!
                        return super.onSucceed(result)
                    }

                })
    }


}
