/*
 * Declares Retrofit endpoints to list, bind and delete the merchant's bank cards, look up a card's
 * type, and fetch or submit withdrawals keyed by an integer id.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.bank.BankTypeInfo
import com.pelvovel.repository.bean.bank.WithdrawInfo
import com.pelvovel.repository.bean.base.BankCardTypeResponseB
import com.pelvovel.repository.bean.base.NormalResponseB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RemoteBankRepository {

    @GET("/api/business/merchant/bankcard")
    fun getBankList(): Observable<NormalResponseB<List<BankCardInfo>>>

    /**
     * This absolute URL points to an external card-lookup service, bypassing the base URL. The key
     * and the card number go out as query parameters, and the reply is parsed into
     * BankCardTypeResponseB instead of NormalResponseB.
     */
    @GET("https://apis.juhe.cn/bankcardcore/query")
    fun getBankType(
        @Query("key") key: String,
        @Query("bankcard") bankcard: String
    ): Observable<BankCardTypeResponseB<BankTypeInfo>>

    @POST("/api/business/merchant/bankcard")
    fun bindCard(@Body body: RequestBody): Observable<NormalResponseB<String>>

    @DELETE("/api/business/merchant/bankcard/{id}")
    fun deleteCard(@Path("id") id: Int): Observable<NormalResponseB<String>>

    @GET("/api/business/order/withdraw/data/{id}")
    fun getWithdrawInfo(
        @Path("id") id: Int
    ): Observable<NormalResponseB<WithdrawInfo>>

    /**
     * The same id goes into the path while the withdrawal details travel in the body, which the
     * caller builds in full.
     */
    @POST("/api/business/order/withdraw/{id}")
    fun doWithdraw(
        @Path("id") id: Int, @Body body: RequestBody
    ): Observable<NormalResponseB<String>>
}
