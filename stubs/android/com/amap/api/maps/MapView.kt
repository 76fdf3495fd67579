// Stand-in for AMap's 3D map SDK (com.amap.api.maps.MapView and TextureMapView): no registry serves
// it and it is a renderer. This view draws no tiles; it keeps the camera and markers of its AMap and
// reports the map as loaded once it is created and laid out.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map = AMap(this)

    private var created = false

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(KEY_CAMERA)?.let {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it[0], it[1]), it[2].toFloat()))
        }
        created = true
        checkLoaded()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        val camera = map.getCameraPosition()
        outState?.putDoubleArray(KEY_CAMERA, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {
        map.clear()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        checkLoaded()
    }

    private fun checkLoaded() {
        if (created && width > 0 && height > 0) map.loaded()
    }

    private companion object {
        const val KEY_CAMERA = "com.amap.api.maps.camera"
    }
}

class TextureMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs)
