/*
 * Declares both sides of the store-city screen. The presenter fetches hot cities, saves store
 * info, and reads or searches the local city list. The view receives the hot cities and the save
 * result.
 */
package com.dorsatix.business.module.store.city

import com.pelvovel.repository.bean.CityB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface StoreCityContract {
    interface Presenter : BasePresenter {
        fun getHotCity()
        fun modifyType(requestB: StoreBasicInfoB)
        fun searchCity(keyword: String)
        fun getCityList():List<CityB>
    }
    
    interface View : BaseView {
        fun loadHotCity(cities: List<StoreCityB>)
        
        fun modifySuccess()
    }
}
