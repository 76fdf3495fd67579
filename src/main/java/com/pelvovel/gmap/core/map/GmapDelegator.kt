package com.pelvovel.gmap.core.map

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.pelvovel.gmap.R

/**
 * The map of a screen, on a MapView: the same as GmapDelegatorV2, which is on a TextureMapView.
 * The host forwards its lifecycle calls to onCreate, onSaveInstanceState, onResume, onPause and
 * onDestroy.
 */
class GmapDelegator(private val context: Context, private val mMapView: MapView) {

    /** Set at construction, so it can be read before onCreate. */
    val amap: AMap = mMapView.map

    init {
        amap.setMyLocationStyle(MyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                .strokeColor(Color.argb(180, 3, 145, 255))
                .strokeWidth(5f)
                .radiusFillColor(Color.argb(10, 0, 0, 180))
                .myLocationType(6)
                .interval(2000))
        amap.isMyLocationEnabled = true
        amap.uiSettings.run {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
            isCompassEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
    }

    fun addMarker(markerOptions: MarkerOptions): Marker = amap.addMarker(markerOptions)

    /** Animates the camera to latLng; a level of -1f keeps the zoom. Nothing happens for null. */
    @JvmOverloads
    fun smoothMoveToLocation(latLng: LatLng?, level: Float = -1f) {
        if (latLng != null) amap.animateCamera(cameraUpdate(latLng, level))
    }

    /** Moves the camera to latLng at once; a level of -1f keeps the zoom. Nothing happens for null. */
    @JvmOverloads
    fun moveToLocation(latLng: LatLng?, level: Float = -1f) {
        if (latLng != null) amap.moveCamera(cameraUpdate(latLng, level))
    }

    private fun cameraUpdate(latLng: LatLng, level: Float) =
            if (level == -1f) CameraUpdateFactory.newLatLng(latLng) else CameraUpdateFactory.newLatLngZoom(latLng, level)

    fun onSaveInstanceState(outState: Bundle?) = mMapView.onSaveInstanceState(outState)

    fun onCreate(savedInstanceState: Bundle?) = mMapView.onCreate(savedInstanceState)

    fun onResume() = mMapView.onResume()

    fun onPause() = mMapView.onPause()

    fun onDestroy() = mMapView.onDestroy()

    /** The first 20 POIs for keyWord in city; the caller checks rcode and a null result. */
    fun searchPoi(keyWord: String, city: String, callBack: (result: PoiResult?, rcode: Int) -> Unit) {
        search(PoiSearch.Query(keyWord, "", city), 20, null, callBack)
    }

    /** The first pageSize POIs for keyWord within 5000 m of position, nearest first. */
    fun searchPoiAround(keyWord: String, position: LatLonPoint, pageSize: Int = 20, callBack: (result: PoiResult?, rcode: Int) -> Unit) {
        search(PoiSearch.Query(keyWord, "", ""), pageSize, PoiSearch.SearchBound(position, 5000, true), callBack)
    }

    private fun search(query: PoiSearch.Query, pageSize: Int, bound: PoiSearch.SearchBound?, callBack: (PoiResult?, Int) -> Unit) {
        query.pageSize = pageSize
        query.pageNum = 1
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rcode: Int) = callBack(result, rcode)

            override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {}
        })
        poiSearch.bound = bound
        poiSearch.searchPOIAsyn()
    }
}
