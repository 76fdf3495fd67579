/*
 * Declares Retrofit endpoints for a shop's order report, its statistics over a date range, and the
 * paged withdrawal records.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.bean.form.WithdrawRecordInfoB

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RemoteFormRepository {

    /**
     * start and end are sent as strings exactly as given, so the caller sets their format. page
     * and size drive paging, and the result comes back wrapped in a PageB.
     */
    @GET("/api/business/order/{shopId}")
    fun getFormList(
        @Path("shopId") shopId: Int,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<NormalResponseB<PageB<ReporFormInfoB>>>

    @GET("/api/business/order/statistics/{shopId}")
    fun getShopStatisticsiInfo(
        @Path("shopId") shopId: Int,
        @Query("start") start: String,
        @Query("end") end: String
    ): Observable<NormalResponseB<StatisticsInfoB>>

    /**
     * The Kotlin parameter names differ from the query names: index is sent as page and pageSize
     * as size.
     */
    @GET("/api/business/order/withdraws")
    fun getWithdrawList(
        @Query("page") index: Int,
        @Query("size") pageSize: Int
    ): Observable<NormalResponseB<PageB<WithdrawRecordInfoB>>>

}
