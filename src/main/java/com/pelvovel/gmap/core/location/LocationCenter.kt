package com.pelvovel.gmap.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.annotation.VisibleForTesting
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.pelvovel.universalib.helper.EventBusPro
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * The device's position. Fixes come from Android's LocationManager (GPS and network providers);
 * each is given its province, city and district by Geocoder off the main thread, kept as the
 * current position and posted on EventBus as an AMapLocation.
 */
object LocationCenter {

    enum class LocationType {
        /** Stops after the first fix. */
        Once,
        /** A fix every 2 seconds until the next startLocation or destroy. */
        Continuous
    }

    private var locationManager: LocationManager? = null
    /** Names the place of each fix (visible so that tests can feed Robolectric's shadow of it). */
    @VisibleForTesting
    var geocoder: Geocoder? = null
        private set
    @Volatile
    private var currentPosition: AMapLocation? = null

    private var listener: LocationListener? = null

    fun init(context: Context) {
        geocoder = Geocoder(context.applicationContext)
        locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /** Without the location permission no fix comes. */
    @SuppressLint("MissingPermission")
    @JvmOverloads
    fun startLocation(type: LocationType = LocationType.Continuous) {
        val manager = locationManager ?: return
        stopLocation()
        val newListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (type == LocationType.Once) stopLocation()
                Schedulers.io().scheduleDirect {
                    val position = toAMapLocation(location)
                    currentPosition = position
                    EventBusPro.post(position)
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        listener = newListener
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (manager.allProviders.contains(provider)) manager.requestLocationUpdates(provider, 2000L, 0f, newListener)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun stopLocation() {
        listener?.let { locationManager?.removeUpdates(it) }
        listener = null
    }

    private fun toAMapLocation(location: Location): AMapLocation {
        val position = AMapLocation(location)
        try {
            geocoder?.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.let {
                position.province = it.adminArea ?: ""
                position.city = it.locality ?: it.adminArea ?: ""
                position.district = it.subLocality ?: ""
                position.address = it.getAddressLine(0) ?: ""
            }
        } catch (e: IOException) {
            // no geocoder service or no network: the fix keeps its coordinates only
            e.printStackTrace()
        }
        return position
    }

    /** The last fix, null before the first. */
    fun getCurrentPosition(): AMapLocation? = currentPosition

    fun amapLocation2LatLng(location: AMapLocation) = LatLng(location.latitude, location.longitude)

    fun destroy() {
        stopLocation()
    }
}
