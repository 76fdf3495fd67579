/*
 * Serves the store-city screen with remote and local data. Hot cities come from the remote store
 * repository and go to the view. A save serializes the store info to a JSON body and reports
 * success to the view. The save request is tracked in combineDisposable under one key, which the
 * save checks before starting and which onDestroy disposes.
 */
package com.dorsatix.business.module.store.city

import android.arch.lifecycle.LifecycleOwner
import com.dorsatix.business.backend.observer.OnRequestObserver
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.pelvovel.repository.bean.CityB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.BaseB
import io.reactivex.disposables.Disposable

class StoreCityPresenter(private var mView: StoreCityContract.View) : StoreCityContract.Presenter {
    
    /**
     * Holds keyed subscriptions, and only the save request is added to it.
     */
    private val combineDisposable = CombineDisposable()
    
    override fun getHotCity() {
        RepositoryFactory.remote()
            .storeRepository()
            .getHotCity()
            .subscribe(object : OnRequestObserver<List<StoreCityB>>() {
                override fun onSucceed(result: List<StoreCityB>?): Boolean {
                    mView.loadHotCity(result!!)
                    return super.onSucceed(result)
                }
            })
    }
    
    override fun modifyType(requestB: StoreBasicInfoB) {
        // Returns early unless combineDisposable reports the save key as disposable, so a new save
        // depends on the request that onStart registered.
        if (!combineDisposable.isDisposable(MODIFY_BASIC_INFO)) return
        
        val body = RequestBodyHelper().build(requestB.toJson())
        
        RepositoryFactory.remote()
            .storeRepository()
            .modifyBasicInfo(body)
            .subscribe(object : OnRequestObserver<BaseB>() {
                override fun onStart(d: Disposable) {
                    // Registers the request under the save key so that the check above and
                    // onDestroy can reach it.
                    combineDisposable.addDisposable(MODIFY_BASIC_INFO, d)
                }
                
                override fun onSucceed(result: BaseB?): Boolean {
                    
                    mView.modifySuccess()
                    return super.onSucceed(result)
                }
                
            })
    }
    
    override fun searchCity(keyword: String) {
        // A blank keyword only shows a toast; otherwise the local asset search result is logged as
        // JSON.
        if (keyword.isBlank()) toast("请输入城市名称或拼音搜索") else {
            val list= RepositoryFactory.local().assetsRepository().searchCity(keyword)
            Logger.json(Gson().toJson(list))
        }
    }
    
    override fun getCityList(): List<CityB> {
        return RepositoryFactory.local().assetsRepository().getCityList()
    }
    
    override fun onDestroy(owner: LifecycleOwner) {
        // Runs when the activity's lifecycle is destroyed, because the activity adds this
        // presenter as an observer.
        combineDisposable.dispose()
    }
    
    companion object {
        private const val MODIFY_BASIC_INFO = "modifyBasicInfo"
    }
}
