/*
 * Declares one Retrofit GET for the merchant's message list, paged by query parameters. index is
 * sent as page and pageSize as size.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.message.MessageB

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface RemoteMessageRepository {

    @GET("/api/business/message/")
    fun getMessageList(
        @Query("page") index: Int,
        @Query("size") pageSize: Int
    ): Observable<NormalResponseB<PageB<MessageB>>>

}
