/*
 * Declares the Retrofit endpoints for the merchant account: verification codes, login, profile,
 * password and phone changes, certification upload, feedback, message read state and the pay QR
 * code, plus external OCR and text-to-speech calls. Each method returns a cold RxJava Observable,
 * so no HTTP request is sent until something subscribes. Paths that start with a slash resolve
 * against the host of the configured base URL, while the absolute URLs bypass that base URL
 * entirely.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.repository.bean.search.VoiceReponseB
import com.pelvovel.repository.bean.search.VoiceResultB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface RemoteAccountRepository {
    @GET("/api/phone/code")
    fun getCode(@Query("phone") phone: String): Observable<NormalResponseB<String>>

    @GET("/api/voice/token")
    fun getVoiceToken(): Observable<NormalResponseB<String>>

    /**
     * The absolute URL overrides the base URL, and the caller supplies the auth token header. The
     * front and back of the ID card go to this same endpoint; the calls differ only in the body
     * sent and in the bean the response is parsed into.
     */
    @POST("https://ais.cn-north-1.myhuaweicloud.com/v1.0/ocr/id-card")
    fun ocrIdCardFront(
        @Header("X-Auth-Token") token: String,
        @Body body: RequestBody
    ): Observable<VoiceReponseB<IdCardFrontInfoB>>

    @POST("https://ais.cn-north-1.myhuaweicloud.com/v1.0/ocr/id-card")
    fun ocrIdCardBack(
        @Header("X-Auth-Token") token: String,
        @Body body: RequestBody
    ): Observable<VoiceReponseB<IdCardBackInfoB>>

    /**
     * This call uses the same external host and token header as the OCR calls. Its response is
     * wrapped in VoiceReponseB rather than NormalResponseB.
     */
    @POST("https://ais.cn-north-1.myhuaweicloud.com/v1.0/voice/tts")
    fun getWordsToVoice(
        @Header("X-Auth-Token") token: String,
        @Body body: RequestBody
    ): Observable<VoiceReponseB<VoiceResultB>>

    @PUT("/api/business/merchant/modify/phone")
    fun modifyPhone(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    @GET("/api/business/merchant/audit")
    fun getAuthentication(): Observable<NormalResponseB<AuthenticationInfoB>>

    @GET("/api/business/message/not/read")
    fun getUnReadNum(): Observable<NormalResponseB<Int>>

    @PUT("/api/business/message/read")
    fun setAllRead(): Observable<NormalResponseB<String>>

    @PUT("/api/business/merchant/reset/password")
    fun modifyPwd(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * Unlike loginByAccount, this login goes to an absolute URL on a separate host instead of the
     * base URL.
     */
    @POST("https://login.example/api/auth/login")
    fun login(
        @Body body: RequestBody
    ): Observable<NormalResponseB<UserB>>

    @POST("/api/mobile/login")
    fun loginByAccount(
        @Body body: RequestBody
    ): Observable<NormalResponseB<UserB>>

    @GET("/api/business/merchant/")
    fun getUserInfo(): Observable<NormalResponseB<UserInfoB>>

    @POST("/api/business/merchant/audit")
    fun upLoadCertificate(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    @POST("/api/business/suggest/")
    fun doFeedBack(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    @PUT("/api/business/merchant/bind/phone")
    fun bindPhone(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    @GET("/api/business/merchant/freetoken")
    fun getToken(): Observable<NormalResponseB<String>>

    @PUT("/api/business/merchant/init/password")
    fun setPassword(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * The response is parsed straight into PayCodeInfoB, without the NormalResponseB wrapper that
     * the other endpoints use.
     */
    @GET("/api/business/shop/pay/qrcode")
    fun getPayCode(@Query("data") data: String): Observable<PayCodeInfoB>
}
