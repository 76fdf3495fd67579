// Stand-in for AMap's search SDK (com.amap.api.services.district.DistrictSearch, DistrictSearchQuery,
// DistrictResult, DistrictItem): the served jar needs AMap's servers, so districts are the cities and
// districts named in the POI file of PoiSearch; a district's centre is the mean of its POIs.
package com.amap.api.services.district

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch

class DistrictSearch(context: Context) {

    interface OnDistrictSearchListener {
        fun onDistrictSearched(result: DistrictResult)
    }

    var query = DistrictSearchQuery()
    private var listener: OnDistrictSearchListener? = null

    fun setOnDistrictSearchListener(listener: OnDistrictSearchListener) {
        this.listener = listener
    }

    fun searchDistrictAnsy() {
        val keywords = query.keywords
        val districts = PoiSearch.allPois()
            .flatMap { listOf(it.cityName to it, it.adName to it) }
            .filter { (name, _) -> keywords.isNotEmpty() && name.startsWith(keywords) }
            .groupBy({ it.first }, { it.second.latLonPoint })
            .map { (name, points) -> DistrictItem(name, LatLonPoint(points.map { it.latitude }.average(), points.map { it.longitude }.average())) }
        val result = DistrictResult(AMapException(AMapException.CODE_AMAP_SUCCESS), ArrayList(districts))
        Handler(Looper.getMainLooper()).post { listener?.onDistrictSearched(result) }
    }
}

class DistrictSearchQuery {
    var keywords = ""
    var isShowBoundary = false
}

class DistrictResult internal constructor(val aMapException: AMapException, val district: ArrayList<DistrictItem>)

class DistrictItem internal constructor(val name: String, val center: LatLonPoint)
