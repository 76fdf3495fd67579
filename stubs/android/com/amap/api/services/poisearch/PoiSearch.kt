// Stand-in for AMap's search SDK (com.amap.api.services.poisearch.PoiSearch, PoiResult): the served
// jar needs AMap's servers, so this searches the small POI file pois.tsv in this package
// (id, title, type, province, city, city code, district, district code, address, latitude,
// longitude): a keyword matched against title, type and address, within a city or within a radius
// sorted by distance, one page of results, answered on the main thread.
package com.amap.api.services.poisearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem

class PoiSearch(context: Context, private val query: Query) {

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, rCode: Int)
        fun onPoiItemSearched(item: PoiItem?, rCode: Int)
    }

    class Query(val queryString: String, val category: String, val city: String) {
        var pageSize = 20
        var pageNum = 1
    }

    class SearchBound(val center: LatLonPoint, val radiusInMeters: Int, val isDistanceSort: Boolean)

    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val result = PoiResult(query, search())
        Handler(Looper.getMainLooper()).post { listener?.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    private fun search(): ArrayList<PoiItem> {
        var found = allPois().filter { poi ->
            (poi.title.contains(query.queryString) || poi.typeDes.contains(query.queryString) || poi.snippet.contains(query.queryString))
                && poi.typeDes.contains(query.category)
                && (query.city.isEmpty() || poi.cityName.startsWith(query.city) || poi.cityCode == query.city || poi.adCode == query.city)
        }
        bound?.let { b ->
            found = found.filter { distance(it.latLonPoint, b.center) <= b.radiusInMeters }
            if (b.isDistanceSort) found = found.sortedBy { distance(it.latLonPoint, b.center) }
        }
        // pages are counted from 1; 0 is taken as the first page too
        return ArrayList(found.drop(maxOf(query.pageNum - 1, 0) * query.pageSize).take(query.pageSize))
    }

    companion object {
        /** Every POI in pois.tsv. */
        internal fun allPois(): List<PoiItem> =
            PoiSearch::class.java.getResourceAsStream("pois.tsv")!!.bufferedReader().useLines { lines ->
                lines.filter { it.isNotBlank() && !it.startsWith("#") }.map { line ->
                    val f = line.split('\t')
                    PoiItem(f[0], LatLonPoint(f[9].toDouble(), f[10].toDouble()), f[1], f[8], f[2], f[3], f[4], f[5], f[6], f[7])
                }.toList()
            }

        /** Great-circle distance in metres. */
        internal fun distance(a: LatLonPoint, b: LatLonPoint): Double {
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLng = Math.toRadians(b.longitude - a.longitude)
            val h = Math.pow(Math.sin(dLat / 2), 2.0) +
                Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2.0)
            return 2 * 6371000 * Math.asin(Math.sqrt(h))
        }
    }
}

class PoiResult internal constructor(val query: PoiSearch.Query, val pois: ArrayList<PoiItem>)
