// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.Marker, MarkerOptions, BitmapDescriptor,
// BitmapDescriptorFactory): a marker fixed at screen pixels, whose position follows the camera.
// There is no renderer, so icons and animations are kept but never drawn.
package com.amap.api.maps.model

import android.graphics.Point
import com.amap.api.maps.AMap
import com.amap.api.maps.model.animation.Animation

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    internal var icon: BitmapDescriptor? = null

    fun icon(icon: BitmapDescriptor): MarkerOptions = apply { this.icon = icon }
}

class Marker internal constructor(private val amap: AMap, options: MarkerOptions) {

    private val icon = options.icon
    private var pixels: Point? = null
    private var animation: Animation? = null

    fun setPositionByPixels(x: Int, y: Int) {
        pixels = Point(x, y)
    }

    fun getPosition(): LatLng = amap.getProjection().fromScreenLocation(pixels!!)

    fun setAnimation(animation: Animation) {
        this.animation = animation
    }

    fun startAnimation() {}
}
