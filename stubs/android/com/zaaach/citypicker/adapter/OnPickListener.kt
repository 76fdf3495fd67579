// Stand-in for CityPicker (com.zaaach.citypicker, not served): told of the pick (position -1 and no
// city on cancel) and asked to locate again.
package com.zaaach.citypicker.adapter

import com.zaaach.citypicker.model.City

interface OnPickListener {
    fun onPick(position: Int, data: City?)
    fun onLocate()
}
