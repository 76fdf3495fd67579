/*
 * Declares Retrofit endpoints for shop setup: reading and updating basic info, hot cities, shop
 * types, certification, agreements, environment images and the logo. Shop types come from a parent
 * lookup with no arguments and from two child lookups, child and allchild, each taking an id in
 * the path. The logo is uploaded as multipart, while environment images go up as a plain body.
 * Delete calls return only a string payload.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.store.StoreAgreementB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryB
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.repository.bean.store.StoreCertificationB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.repository.bean.store.StoreEnvImageB
import com.pelvovel.universalib.origin.BaseB

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface RemoteStoreRepository {
    @GET("/api/business/shop/basicinfo")
    fun getBasicInfo(): Observable<NormalResponseB<StoreBasicInfoB>>

    @GET("/api/business/shop/hotcity")
    fun getHotCity(): Observable<NormalResponseB<List<StoreCityB>>>

    @PUT("/api/business/shop/basicinfo")
    fun modifyBasicInfo(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    @GET("/api/business/shop/parent/shopType")
    fun getShopTypePrimary(): Observable<NormalResponseB<List<StoreCategoryPrimaryB>>>

    @GET("/api/business/shop/child/shopType/{id}")
    fun getShopTypeSecondary(
        @Path("id") id: Int
    ): Observable<NormalResponseB<List<StoreCategoryB>>>

    @GET("/api/business/shop/allchild/shopType/{id}")
    fun getStoreTypeAll(
        @Path("id") id: Int
    ): Observable<NormalResponseB<List<StoreCategoryAllB>>>

    @GET("/api/business/shop/certificateinfo")
    fun getCertification(): Observable<NormalResponseB<StoreCertificationB>>

    /**
     * title is sent as a query parameter, so this one endpoint serves every agreement and the
     * caller's string picks which.
     */
    @GET("/api/business/shop/agreement")
    fun getStoreAgreement(@Query("title") title: String): Observable<NormalResponseB<StoreAgreementB>>

    @GET("/api/business/shop/environmental/images")
    fun getEnvImage(): Observable<NormalResponseB<List<StoreEnvImageB>>>

    @DELETE("/api/business/shop/environmental/images/{id}")
    fun deleteEnvImage(@Path("id") id: Int): Observable<NormalResponseB<String>>

    @DELETE("/api/business/shop/logo")
    fun deleteLogo(): Observable<NormalResponseB<String>>

    /**
     * Sends the logo as a single multipart part and returns the updated StoreBasicInfoB, whereas
     * deleteLogo returns only a string.
     */
    @Multipart
    @POST("/api/business/shop/logo")
    fun updateLogo(@Part file: MultipartBody.Part): Observable<NormalResponseB<StoreBasicInfoB>>

    /**
     * Environment images go up as a plain request body rather than multipart, so the caller builds
     * the whole body; the result is a string.
     */
    @POST("/api/business/shop/img")
    fun uploadEnvImage(@Body body: RequestBody): Observable<NormalResponseB<String>>
}
