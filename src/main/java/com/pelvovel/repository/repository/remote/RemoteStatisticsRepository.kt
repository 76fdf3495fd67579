/*
 * Declares Retrofit POSTs that report splash and discover ad shows and clicks, one endpoint per
 * placement and event. Each takes a caller-built request body and returns a BaseB inside
 * NormalResponseB. As with any Retrofit Observable, nothing is sent until subscription.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.universalib.origin.BaseB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface RemoteStatisticsRepository {
    @POST("/api/splash/advertisement/show/statis")
    fun splashADShowIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    @POST("/api/splash/advertisement/click/statis")
    fun splashADClickIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    @POST("/api/find/advertisement/show/statis")
    fun discoverADShowIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    @POST("/api/find/advertisement/click/statis")
    fun discoverADClickIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>
}
