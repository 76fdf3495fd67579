/*
 * Declares Retrofit endpoints to fetch the help categories and, for one category, its list of
 * entries.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.repository.bean.help.HelpTypeB

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface RemoteHelpRepository {
    /**
     * The typeId is appended to the same type path that getHelpType reads, selecting a single
     * category.
     */
    @GET("/api/business/problem/type/{typeId}")
    fun getHelpList(@Path("typeId") typeId: Int): Observable<NormalResponseB<List<HelpListInfoB>>>

    @GET("/api/business/problem/type")
    fun getHelpType(): Observable<NormalResponseB<List<HelpTypeB>>>
}
