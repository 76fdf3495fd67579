// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.MyLocationStyle, Polyline,
// PolylineOptions): settings the map keeps; nothing draws them.
package com.amap.api.maps.model

/**
 * The values set here have no getters and nothing reads them, unlike the public class.
 */
class MyLocationStyle {
    private var icon: BitmapDescriptor? = null
    private var strokeColor = 0
    private var strokeWidth = 0f
    private var fillColor = 0
    private var type = 0
    private var interval = 0L

    fun myLocationIcon(icon: BitmapDescriptor) = apply { this.icon = icon }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun radiusFillColor(color: Int) = apply { fillColor = color }
    fun myLocationType(type: Int) = apply { this.type = type }
    fun interval(interval: Long) = apply { this.interval = interval }
}

class PolylineOptions

class Polyline internal constructor(private val options: PolylineOptions)
