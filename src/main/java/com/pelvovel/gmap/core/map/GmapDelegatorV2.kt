/*
 * Wraps an AMap TextureMapView so screens can drive the map, the camera and location searches
 * through one object. Construction configures the location layer and map controls at once, so the
 * public amap field is ready as soon as the object exists. The lifecycle methods only pass calls
 * through to the view, so the host must call each one from the matching activity callback. Camera
 * helpers move or animate to a point or a pair of points. District and POI searches run
 * asynchronously: a district hit recenters the map, and POI results go to a caller's callback.
 */
package com.pelvovel.gmap.core.map

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.pelvovel.gmap.R

/**
 * context is used only to build the search services, and every map call goes through the AMap
 * taken from mMapView.
 */
class GmapDelegatorV2(private val context: Context, private val mMapView: TextureMapView) {

    /**
     * Assigned from init, so it is never read before it is set, and the private setter keeps
     * callers from replacing it.
     */
    lateinit var amap: AMap private set

    init {
        initMap()
    }

    /**
     * Sets a custom location icon with stroke and fill colors from the companion and a 2000 ms
     * refresh, then turns off zoom, my-location, compass, rotate and tilt controls so the map
     * stays flat and north-up.
     */
    private fun initMap() {
        amap = mMapView.map
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR)
        myLocationStyle.strokeWidth(5f)
        myLocationStyle.radiusFillColor(FILL_COLOR)
        myLocationStyle.myLocationType(6)
        //连续定时间隔2秒定位一次
        myLocationStyle.interval(2000)

        amap.setMyLocationStyle(myLocationStyle)
        amap.isMyLocationEnabled = true

        val mUiSettings = amap.uiSettings
        mUiSettings.isZoomControlsEnabled = false
        mUiSettings.isMyLocationButtonEnabled = false
        mUiSettings.isCompassEnabled = false
        mUiSettings.isRotateGesturesEnabled = false
        mUiSettings.isTiltGesturesEnabled = false
    }

    fun clearMap() {
        amap.clear()
    }

    fun addMarker(markerOptions: MarkerOptions): Marker {
        return amap.addMarker(markerOptions)
    }

    /**
     * 平滑的移动至到该位置
     */
    @JvmOverloads
    fun smoothMoveToLocation(latLng: LatLng?, level: Float = -1f) {
        if (latLng != null) {
            // -1f is the default and means keep the current zoom: smoothMoveToLocation(p) only
            // recenters, while smoothMoveToLocation(p, 15f) recenters and zooms to 15. A null
            // point does nothing.
            if (level == -1f) {
                amap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
            } else {
                amap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, level))
            }
        }
    }

    /**
     * 快速移动至地图某个位置
     */
    @JvmOverloads
    fun moveToLocation(latLng: LatLng?, level: Float = -1f) {
        // Uses the same -1f rule as smoothMoveToLocation, but jumps at once instead of animating.
        if (latLng != null) {
            if (level == -1f) {
                this.amap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            } else {
                this.amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, level))
            }
        }
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
     */
    fun onSaveInstanceState(outState: Bundle?) {
        mMapView.onSaveInstanceState(outState)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        mMapView.onCreate(savedInstanceState)
    }

    fun onResume() {
        mMapView.onResume()
    }

    fun onPause() {
        mMapView.onPause()
    }

    fun onDestroy() {
        mMapView.onDestroy()
    }

    fun addPolyline(polylineOptions: PolylineOptions): Polyline {
        return amap.addPolyline(polylineOptions)
    }

    /**
     * 缩放到适合轨迹地点（多点）
     */
    fun zoomToSpan(startPoint: LatLng?, endPoint: LatLng) {
        val builder = LatLngBounds.builder()
        builder.include(startPoint)
        builder.include(endPoint)
        val latLngBounds = builder.build()
        // The camera moves only when startPoint is non-null. 100 is the padding in pixels kept
        // around the bounds. Any throwable from the animation is printed and swallowed, so callers
        // never see it.
        if (startPoint != null) {
            try {
                amap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun searchCity(keyWord: String) {
        val districtSearch = DistrictSearch(context)
        val query = DistrictSearchQuery()
        query.keywords = keyWord//传入关键字
        query.isShowBoundary = true //是否返回边界值
        districtSearch.query = query
        // On success with at least one match, centers on the first district's center at zoom 11.
        // An error code or an empty list leaves the camera where it is and reports nothing.
        districtSearch.setOnDistrictSearchListener(object : DistrictSearch.OnDistrictSearchListener {
            override fun onDistrictSearched(districtResult: DistrictResult) {
                val aMapException = districtResult.aMapException
                if (aMapException.errorCode == AMapException.CODE_AMAP_SUCCESS && districtResult.district.isNotEmpty()) {
                    val mDistrictItem = districtResult.district[0]
                    val mLatLonPoint = mDistrictItem.center
                    moveToLocation(LatLng(mLatLonPoint.latitude, mLatLonPoint.longitude), 11f)
                }
            }
        })
        districtSearch.searchDistrictAnsy() // 发起行政区域查询请求
    }

    /**
     * Returns at once, and callBack later gets the raw result, which may be null, with its code.
     * Only the first page is asked for, at most 20 items.
     */
    fun searchPoi(keyWord: String, city: String, callBack: (result: PoiResult?, rcode: Int) -> Unit) {
        val query = PoiSearch.Query(keyWord, "", city)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.pageSize = 20// 设置每页最多返回多少条poiItem
        query.pageNum = 0//设置查第一页
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rcode: Int) {
                callBack(result, rcode)
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
                TODO("not implemented")
            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * Same flow as searchPoi, but the city is empty and the search is limited to a circle around
     * position. pageSize sets how many items the single first page may hold.
     */
    fun searchPoiAround(keyWord: String, position: LatLonPoint, pageSize: Int = 20, callBack: (result: PoiResult?, rcode: Int) -> Unit) {
        val query = PoiSearch.Query(keyWord, "", "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.pageSize = pageSize// 设置每页最多返回多少条poiItem
        query.pageNum = 0//设置查第一页
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rcode: Int) {
                callBack(result, rcode)
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
                TODO("not implemented")
            }
        })
        // The bound must be set before searchPOIAsyn starts the request, or it would not apply to
        // this search.
        poiSearch.bound = PoiSearch.SearchBound(position, 5000, true)//设置搜索区域为以position点为圆心，其周围5000米范围
        poiSearch.searchPOIAsyn()// 异步搜索
    }

    companion object {

        /**
         * Border and fill colors for the accuracy circle drawn around the location dot.
         */
        private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
        private val FILL_COLOR = Color.argb(10, 0, 0, 180)
    }
}
