/*
 * Declares one Retrofit GET for the splash ad list. The type=S filter is fixed in the path string,
 * so callers pass nothing.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.ad.SplashAdB
import com.pelvovel.repository.bean.base.NormalResponseB

import io.reactivex.Observable

import retrofit2.http.GET

interface RemoteAdRepository {
    @GET("/api/app/splashlist?type=S")
    fun getSplashImage(): Observable<NormalResponseB<List<SplashAdB>>>
}
