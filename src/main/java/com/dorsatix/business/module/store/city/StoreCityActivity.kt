/*
 * Lets the user pick a city for a store and saves it. The store info comes from the launching
 * intent, a one-shot location starts at once, and the presenter fetches hot cities; when they
 * arrive the shared CityPicker is filled and shown. A picked city is written into the store info
 * and sent through the presenter, whose success callback closes the screen. Location results reach
 * the picker through an EventBus subscriber.
 */
package com.dorsatix.business.module.store.city

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.orhanobut.logger.Logger
import com.pelvovel.gmap.core.location.LocationCenter
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreCityActivity : BaseViewActivity(), StoreCityContract.View {
    
    /**
     * Built on first use in afterViewAttach and added as a lifecycle observer, so the presenter's
     * onDestroy runs with this activity.
     */
    private val mPresenter: StoreCityContract.Presenter by lazy {
        StoreCityPresenter(this).also {
            lifecycle.addObserver(it)
        }
    }
    
    /**
     * Set in beforeViewAttach, then changed in place when a city is picked and sent whole to the
     * presenter.
     */
    private lateinit var info: StoreBasicInfoB
    
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The cast to a non-null type throws if the extra is absent, so this screen must be
        // started through newIntent.
        info = intent.getSerializableExtra(INFO) as StoreBasicInfoB
    
        // Starts locating early so the picker's located-city row can be filled once
        // onLocationChanged fires.
        LocationCenter.startLocation(LocationCenter.LocationType.Once)
    }
    
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarManager.setColorPro(this, R.color.white)
    
        mPresenter.getHotCity()
        
        CityPicker.getInstance()
            .setFragmentManager(supportFragmentManager)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City?) {
                    Logger.e("获取城市=${data?.name}")
                    // A null pick closes the screen without saving.
                    data ?: return onBackPressed()
                    info.city = data.name
                    mPresenter.modifyType(info)
                }
    
                @SuppressLint("CheckResult")
                override fun onLocate() {
                    // Asks for another one-shot location, whose result again arrives in
                    // onLocationChanged.
                    LocationCenter.startLocation(LocationCenter.LocationType.Once)
                }
            })
    }
    
    override fun loadHotCity(cities: List<StoreCityB>) {
        val list = mutableListOf<com.zaaach.citypicker.model.HotCity>()
        // Each server city becomes a hot city carrying its name and its id as a string.
        cities.forEach {
            list.add(HotCity(it.name, "", it.id.toString()))
        }
        CityPicker.getInstance().setHotCities(list)
        // Shown once the hot cities are set, since show() takes the hot cities set so far.
        CityPicker.getInstance().show()
    }
    
    override fun modifySuccess() {
        // The screen closes only after the server accepts the new city.
        onBackPressed()
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(location: AMapLocation) {
        // 132: the picker's "located successfully" state
        CityPicker.getInstance()
            .locateComplete(
                LocatedCity(
                    location.city,
                    location.province,
                    location.cityCode
                ),
                132
            )
    }
    
    override fun getLayoutResID(): Int {
        return R.layout.activity_store_city
    }
    
    companion object {
        private const val INFO = "info"
        
        fun newIntent(context: Context, basicInfo: StoreBasicInfoB): Intent {
            val intent = Intent(context, StoreCityActivity::class.java)
            intent.putExtra(INFO, basicInfo)
            return intent
        }
    }
}
