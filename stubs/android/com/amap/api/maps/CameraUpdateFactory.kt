// Stand-in for AMap's 3D map SDK (com.amap.api.maps.CameraUpdate and CameraUpdateFactory): each
// update turns the current camera and the view's size into the new camera.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

class CameraUpdate internal constructor(internal val apply: (camera: CameraPosition, width: Int, height: Int) -> CameraPosition)

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { camera, _, _ -> CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { camera, _, _ -> CameraPosition(latLng, zoom, camera.tilt, camera.bearing) }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less padding on each side. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { camera, width, height ->
        val sw = bounds.southwest
        val ne = bounds.northeast
        val centre = LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2)
        val zoom = Math.min(
            log2((width - 2 * padding) / (256 * Math.max(mercatorX(ne.longitude) - mercatorX(sw.longitude), 1e-9))),
            log2((height - 2 * padding) / (256 * Math.max(mercatorY(sw.latitude) - mercatorY(ne.latitude), 1e-9)))
        )
        CameraPosition(centre, if (width > 2 * padding && height > 2 * padding) zoom.toFloat().coerceIn(3f, 20f) else camera.zoom, camera.tilt, camera.bearing)
    }

    private fun log2(v: Double) = Math.log(v) / Math.log(2.0)
}
