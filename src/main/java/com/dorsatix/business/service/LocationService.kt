/*
 * Background service that registers with the default EventBus in onCreate and unregisters in
 * onDestroy. While it runs, AMapLocation events posted on that bus reach onLocationChanged on the
 * main thread.
 */
package com.dorsatix.business.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.amap.api.location.AMapLocation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocationService : Service() {
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(amapLocation: AMapLocation) {

    }
}
