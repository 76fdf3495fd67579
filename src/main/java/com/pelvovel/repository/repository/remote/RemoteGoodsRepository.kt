/*
 * Declares Retrofit endpoints for the merchant's goods: list, tags, detail, create, update, change
 * of listing status and delete. Where an item is targeted, it is selected by an integer id in the
 * path.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.universalib.origin.BaseB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RemoteGoodsRepository {
    @GET("/api/business/commodity/list")
    fun getGoodsList(): Observable<NormalResponseB<List<GoodsItemB>>>

    @GET("/api/business/commodity/tags")
    fun getTags(): Observable<NormalResponseB<List<String>>>

    @GET("/api/business/commodity/{id}")
    fun getGoodInfo(@Path("id") id: Int): Observable<NormalResponseB<GoodsItemB>>

    /**
     * The body carries the edited fields and the id picks the item in the path. Note the argument
     * order puts the body first, unlike the other id-based calls.
     */
    @PUT("/api/business/commodity/{id}")
    fun modifyGoodInfo(@Body body: RequestBody, @Path("id") id: Int): Observable<NormalResponseB<BaseB>>

    @POST("/api/business/commodity/")
    fun addGood(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>


    /**
     * Both id and putawayStatus are path segments, so the status value becomes part of the URL
     * rather than a body field.
     */
    @PUT("/api/business/commodity/{id}/{putawayStatus}")
    fun modifyGoodStatus(@Path("id") id: Int, @Path("putawayStatus") putawayStatus: Int): Observable<NormalResponseB<String>>

    @DELETE("/api/business/commodity/{id}")
    fun deleteGood(@Path("id") id: Int): Observable<NormalResponseB<String>>
}
