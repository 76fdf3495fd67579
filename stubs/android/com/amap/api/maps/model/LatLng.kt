// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.LatLng, LatLngBounds, CameraPosition):
// plain values.
package com.amap.api.maps.model

/**
 * This keeps latitude and longitude as given, whereas AMap's LatLng clamps the latitude and wraps
 * the longitude by default.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng?): Builder = apply { points.add(point!!) }

        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
