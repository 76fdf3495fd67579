// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.animation.Animation, TranslateAnimation):
// the settings of a marker animation; with no renderer nothing plays them.
package com.amap.api.maps.model.animation

import android.view.animation.Interpolator
import com.amap.api.maps.model.LatLng

open class Animation {
    private var interpolator: Interpolator? = null
    private var duration = 0L

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }
}

class TranslateAnimation(private val target: LatLng) : Animation()
