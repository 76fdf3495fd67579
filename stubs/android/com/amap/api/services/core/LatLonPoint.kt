// Stand-in for AMap's search SDK (com.amap.api.services.core.LatLonPoint, PoiItem, AMapException):
// the served jar needs AMap's servers; these are the values its small local search answers with.
package com.amap.api.services.core

data class LatLonPoint(val latitude: Double, val longitude: Double)

class PoiItem(
    val poiId: String,
    val latLonPoint: LatLonPoint,
    val title: String,
    val snippet: String,
    val typeDes: String,
    val provinceName: String,
    val cityName: String,
    val cityCode: String,
    val adName: String,
    val adCode: String
) {
    override fun toString() = title
}

class AMapException(val errorCode: Int) : Exception() {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000
    }
}
