/*
 * Lets the user pick a store location on an AMap map and saves it into the store info passed in
 * through the intent. When a camera move finishes, a POI search runs around the screen center;
 * keyword searches fill the same address list and jump to their first result. searchStatus,
 * isItemSelected and the one-second searchLocating guard decide whether a finished camera move
 * starts a new around-search, so camera moves the code itself makes do not overwrite the list.
 * Location fixes arrive through an EventBus subscriber, and the map view's lifecycle calls are
 * forwarded to the delegator.
 */
package com.dorsatix.business.module.store.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.animation.Interpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.store.map.adpater.AddressListAdapter
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.gmap.core.location.LocationCenter
import com.pelvovel.gmap.core.map.GmapDelegator
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.universalib.ktx.addEditorActionListener
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreMapActivity : BaseViewActivity(), StoreMapContract.View {

    override fun getLayoutResID(): Int {
        return R.layout.activity_store_map
    }

    //门店基本信息
    private lateinit var info: StoreBasicInfoB

    /**
     * Built on first access, which in this class is the confirm tap. Only then is the presenter
     * registered as an observer of this activity's lifecycle.
     */
    private val mPresenter: StoreMapContract.Presenter by lazy {
        StoreMapPresenterImpl(this).apply {
            lifecycle.addObserver(this)
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The cast throws if the launching intent lacks the "info" extra; newIntent below always
        // puts it there.
        info = intent.getSerializableExtra("info") as StoreBasicInfoB
        LocationCenter.startLocation()
    }

    /**
     * Lazy, so the MapView lookup happens on first use rather than at construction, when no layout
     * exists yet.
     */
    private val mapDelegator: GmapDelegator by lazy {
        GmapDelegator(context, findViewById<MapView>(R.id.mapview))
    }

    private val mAdapter: AddressListAdapter by lazy {
        AddressListAdapter(context)
    }

    /**
     *     1: 地图移动结束后搜索周边
     *     0: 忽略下一次地图移动（关键词搜索后），随后恢复为1
     */
    private var searchStatus = 1

    /**
     * true:用户点击了地址列表项，
     * 由此引起的地图移动不触发周边搜索
     */
    private var isItemSelected = false

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarManager.setColorPro(this@StoreMapActivity, R.color.white)
        ToolBarManager.with(this@StoreMapActivity, contentView)
                .setTitle("选择门店位置")
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
        // The granted flag is not checked; the delegator's onCreate runs once the permission
        // request reports a result.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted-> mapDelegator.onCreate(savedInstanceState)}

        // The center marker is added only after the map has loaded, because it needs the camera
        // target and projection.
        mapDelegator.amap.setOnMapLoadedListener {
            addMarkerInScreenCenter()
        }

        mapDelegator.amap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if (cameraPosition == null)
                    return
                Log.e("location-wm", "onCameraChangeFinish=" + cameraPosition.toString())
                val point = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                // Example: a user drag ends with status 1, no item tapped and no guard, so the
                // list is refreshed around the new center. After a keyword search sets status 0,
                // its jump to the first result lands in branch 0, which only resets status to 1.
                when (searchStatus) {
                    1 -> {
                        // A list tap sets this flag before moving the camera; the first finished
                        // move consumes and clears it.
                        if (isItemSelected) {
                            isItemSelected = false
                            return
                        }
                        if (searchLocating) {
                            return
                        }
                        searchByLocation(point)
                    }
                    0 -> {
                        searchStatus = 1
                    }
                    -1 -> {
                    }

                }
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                Log.e("location-wm", "onCameraChange=$cameraPosition")
            }

        })

        // Recenters on the last fix; locationData stays null until the first location event
        // arrives.
        findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            mapDelegator.smoothMoveToLocation(locationData)
        }

        findViewById<RecyclerView>(R.id.recy_address).run {
            init()
            adapter = mAdapter
        }

        mAdapter.setOnItemClick { poiItem: PoiItem, _: Int ->
            isItemSelected = true
            poiItem.latLonPoint.run {
                mapDelegator.smoothMoveToLocation(LatLng(latitude, longitude))
            }
        }
        findViewById<EditText>(R.id.et_search).addEditorActionListener(EditorInfo.IME_ACTION_SEARCH) { s ->
            searchByWord(s)
        }


        //确定
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // A selectPosition of -1 means no list row is chosen, and the confirm tap does
            // nothing.
            if (mAdapter.selectPosition == -1)
                return@setOnClickListener
            val poiItem = mAdapter.getItem(mAdapter.selectPosition) as PoiItem
            // City name, district name and snippet are joined with no separator.
            val address = poiItem.cityName + poiItem.adName + poiItem.snippet
            info.address = address
            info.latitude = poiItem.latLonPoint.latitude
            info.longitude = poiItem.latLonPoint.longitude
            // The presenter reports success through modifySuccess, which closes this screen.
            mPresenter.modifyType(info)
        }
    }

    /**
     * 屏幕中心的Marker
     */
    private var screenMarker: Marker? = null

    /**
     * The camera target is converted to screen pixels, and the marker is pinned by pixels rather
     * than by coordinates, so it keeps its screen spot while the map pans.
     */
    private fun addMarkerInScreenCenter() {
        val amap = mapDelegator.amap

        val latLng = amap.getCameraPosition().target
        val screenPosition = amap.getProjection()
                .toScreenLocation(latLng)
        screenMarker = mapDelegator.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_map_maker_center)))
        //屏幕中心marker 坐标
        screenMarker?.setPositionByPixels(screenPosition.x, screenPosition.y)
    }

    /**
     * marker跳动动画
     */
    fun startJumpAnimation() {
        val amap = mapDelegator.amap
        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            val latLng = screenMarker!!.getPosition()
            val point = amap.getProjection().toScreenLocation(latLng)
            // The marker's screen point is raised by 80 dp and converted back to map coordinates
            // to get the animation target.
            point.y -= dip2px(80F)
            val target = amap.getProjection()
                    .fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            // The curve rises to the target and falls back. Input 0 gives 0, 0.25 gives 0.375, 0.5
            // gives 0.5 (the peak), 0.75 gives about 0.067, and 1 gives 0.
            val interpolator = Interpolator { input ->
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                } else {
                    (0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
                }
            }
            animation.setInterpolator(interpolator)
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            screenMarker!!.setAnimation(animation)
            //开始动画
            screenMarker!!.startAnimation()
        }
    }


    /**
     * 搜索后1秒内为true，期间地图移动不触发周边搜索
     */
    private var searchLocating = false
    /**
     * One timer is shared by both searches; disposing it before restarting means only the latest
     * search's timer clears the guard.
     */
    private var searchTimer: Disposable? = null
    @SuppressLint("CheckResult")
    private fun searchByWord(keyWords:String) {
        searchLocating = true
        // The timer clears the guard on the main thread 1 second after the latest search starts.
        searchTimer?.dispose()
        searchTimer = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            searchLocating = false
        }

        // Before the first fix there is no city, and the whole country is searched.
        val city = LocationCenter.getCurrentPosition()?.city ?: ""
        mapDelegator.searchPoi(keyWords, city) {poiList, code ->
            Logger.e("searchByWord code=$code")
            // A failed code, a missing query, or an empty result list leaves the list and the
            // camera unchanged.
            if(code !=AMapException.CODE_AMAP_SUCCESS)
                return@searchPoi
            if(poiList==null ||poiList.query==null)
                return@searchPoi
            val poiItemList = poiList.pois
            if(poiItemList==null||poiItemList.size==0)
                return@searchPoi
            mAdapter.setDataToAdapterWithAnim(poiItemList)
            // A value of 0 makes the next camera move, this one to the first result, skip the
            // around-search.
            searchStatus = 0
            //移动到第一个结果
            poiItemList[0].latLonPoint.let {
                mapDelegator.smoothMoveToLocation(LatLng(it.latitude,it.longitude))
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun searchByLocation(location: LatLonPoint) {
        // This method is reached only from status 1, so setting it here keeps around-search mode.
        searchStatus = 1
        searchLocating = true
        searchTimer?.dispose()
        searchTimer = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            searchLocating = false
        }
        // The fixed keyword is searched around the given point.
        mapDelegator.searchPoiAround("美食店铺" ,location) {poiList, code ->
            if(code !=AMapException.CODE_AMAP_SUCCESS)
                return@searchPoiAround
            if(poiList==null ||poiList.query==null)
                return@searchPoiAround
            val poiItemList = poiList.pois
            if(poiItemList==null||poiItemList.size==0)
                return@searchPoiAround
            mAdapter.setDataToAdapterWithAnim(poiItemList)
            //移动到第一个结果
            poiItemList[0].latLonPoint.let {
                mapDelegator.smoothMoveToLocation(LatLng(it.latitude,it.longitude))
            }

        }
    }


    /**
     * 第一次定位
     */
    private var isLocationFirst = false
    /**
     * Last known device position, updated on every fix and used by the recenter button.
     */
    private var locationData: LatLng? = null

    /**
     * 修改成功后返回
     */
    override fun modifySuccess() {
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(amapLocation: AMapLocation) {
        // Every fix refreshes locationData, but only the first one moves the camera, at zoom 15
        // and with the non-smooth move.
        locationData = LocationCenter.amapLocation2LatLng(amapLocation)
        if (!isLocationFirst) {
            isLocationFirst = true
            mapDelegator.moveToLocation(locationData,15F)
        }
    }

    companion object {
        /**
         * The "info" key must match the one read in beforeViewAttach.
         */
        fun newIntent(context: Context, basicInfo: StoreBasicInfoB): Intent {
            val intent = Intent(context, StoreMapActivity::class.java)
            intent.putExtra("info", basicInfo)
            return intent
        }
    }

    /**
     * The map's lifecycle does not follow the activity by itself, so each callback is forwarded to
     * the delegator after the superclass call.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapDelegator.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mapDelegator.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapDelegator.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapDelegator.onDestroy()
    }
}
