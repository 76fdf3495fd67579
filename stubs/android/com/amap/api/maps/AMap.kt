// Stand-in for AMap's 3D map SDK (com.amap.api.maps.AMap, UiSettings, Projection): keeps the camera,
// markers, polylines and listeners; the projection is Web Mercator around the camera target at the
// view's centre (256 px tiles, 2^zoom of them across the world).
package com.amap.api.maps

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

class AMap internal constructor(private val view: MapView) {

    fun interface OnMapLoadedListener {
        fun onMapLoaded()
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition?)
        fun onCameraChangeFinish(position: CameraPosition?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var camera = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
    private var loadedListener: OnMapLoadedListener? = null
    private var cameraListener: OnCameraChangeListener? = null
    private var isLoaded = false
    private val markers = ArrayList<Marker>()
    private val polylines = ArrayList<Polyline>()
    private var myLocationStyle: MyLocationStyle? = null

    /**
     * These flags change nothing on screen, unlike AMap's UiSettings, which shows or hides the
     * map's controls.
     */
    val uiSettings = UiSettings()
    /**
     * Here this is only a flag: setting it starts no location updates and draws no location dot,
     * unlike AMap.
     */
    var isMyLocationEnabled = false

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        loadedListener = listener
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraListener = listener
    }

    internal fun loaded() {
        if (isLoaded) return
        isLoaded = true
        handler.post { loadedListener?.onMapLoaded() }
    }

    fun getCameraPosition(): CameraPosition = camera

    /**
     * The projection ignores tilt and bearing and treats the map as flat and north-up, which
     * AMap's projection does not.
     */
    fun getProjection() = Projection(camera, view.width, view.height)

    fun moveCamera(update: CameraUpdate) {
        camera = update.apply(camera, view.width, view.height)
        cameraListener?.onCameraChange(camera)
        cameraListener?.onCameraChangeFinish(camera)
    }

    /** The move happens on the next turn of the main looper, as an animation's end would. */
    fun animateCamera(update: CameraUpdate) {
        handler.post { moveCamera(update) }
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options).also { polylines.add(it) }

    fun setMyLocationStyle(style: MyLocationStyle) {
        myLocationStyle = style
    }

    fun clear() {
        markers.clear()
        polylines.clear()
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isMyLocationButtonEnabled = false
    var isCompassEnabled = false
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
}

class Projection internal constructor(private val camera: CameraPosition, private val width: Int, private val height: Int) {

    private val scale = 256.0 * Math.pow(2.0, camera.zoom.toDouble())

    fun toScreenLocation(latLng: LatLng): Point {
        val x = worldX(latLng.longitude) - worldX(camera.target.longitude) + width / 2.0
        val y = worldY(latLng.latitude) - worldY(camera.target.latitude) + height / 2.0
        return Point(Math.round(x).toInt(), Math.round(y).toInt())
    }

    fun fromScreenLocation(point: Point): LatLng {
        val x = point.x - width / 2.0 + worldX(camera.target.longitude)
        val y = point.y - height / 2.0 + worldY(camera.target.latitude)
        val lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))))
        return LatLng(lat, x / scale * 360 - 180)
    }

    private fun worldX(lng: Double) = mercatorX(lng) * scale

    private fun worldY(lat: Double) = mercatorY(lat) * scale
}

/** Web Mercator position across the world, 0 to 1 from west to east. */
internal fun mercatorX(lng: Double) = (lng + 180) / 360

/** Web Mercator position across the world, 0 to 1 from north to south. */
internal fun mercatorY(lat: Double): Double {
    val sin = Math.sin(Math.toRadians(lat))
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)
}
