/*
 * Implements RemoteAccountRepository by forwarding each call to a Retrofit proxy of that same
 * interface and composing RxSchedulers.toMain() onto the result, so callers get the interface's
 * own return types. Most calls use RetrofitClient.default, but the two ID-card OCR calls and
 * getWordsToVoice use RetrofitClient.noToken and take the token as an explicit argument. No state
 * is kept between calls: each method builds its proxy afresh, and the lazy instance is the only
 * shared object.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.repository.bean.search.VoiceReponseB
import com.pelvovel.repository.bean.search.VoiceResultB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers

import io.reactivex.Observable

import okhttp3.RequestBody

class RemoteAccountRepositoryImpl : RemoteAccountRepository {

    companion object {
        /**
         * Created on first access, and Kotlin's default lazy mode is synchronized, so concurrent
         * first reads share one object. The constructor is public, so this need not be the only
         * instance.
         */
        val instance: RemoteAccountRepository by lazy {
            RemoteAccountRepositoryImpl()
        }
    }

    override fun setAllRead(): Observable<NormalResponseB<String>> {
        // Every method follows this pattern: a fresh proxy per call, then the shared scheduler
        // transformer, with request errors arriving through the Observable's error path.
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).setAllRead().compose(RxSchedulers.toMain())
    }

    override fun getUnReadNum(): Observable<NormalResponseB<Int>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getUnReadNum().compose(RxSchedulers.toMain())
    }

    override fun getVoiceToken(): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getVoiceToken().compose(RxSchedulers.toMain())
    }

    override fun ocrIdCardFront(token: String, body: RequestBody): Observable<VoiceReponseB<IdCardFrontInfoB>> {
        // Goes through the noToken client, and the token argument is handed to the interface
        // method, which decides how it is sent.
        return RetrofitClient.noToken.create(RemoteAccountRepository::class.java).ocrIdCardFront(token, body).compose(RxSchedulers.toMain())
    }

    override fun ocrIdCardBack(token: String, body: RequestBody): Observable<VoiceReponseB<IdCardBackInfoB>> {
        // Uses the same client and token handling as ocrIdCardFront, with IdCardBackInfoB as the
        // payload type.
        return RetrofitClient.noToken.create(RemoteAccountRepository::class.java).ocrIdCardBack(token, body).compose(RxSchedulers.toMain())
    }

    override fun getWordsToVoice(token: String, body: RequestBody): Observable<VoiceReponseB<VoiceResultB>> {
        // Also on the noToken client, and like both OCR calls its result is wrapped in
        // VoiceReponseB rather than NormalResponseB.
        return RetrofitClient.noToken.create(RemoteAccountRepository::class.java).getWordsToVoice(token, body).compose(RxSchedulers.toMain())
    }

    //绑定手机号
    override fun bindPhone(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).bindPhone(body).compose(RxSchedulers.toMain())
    }

    //设置密码
    override fun setPassword(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).setPassword(body).compose(RxSchedulers.toMain())
    }

    //用户上报二维码参数
    override fun getPayCode(data: String): Observable<PayCodeInfoB> {
        // Unlike the other methods, the response is PayCodeInfoB itself, not wrapped in
        // NormalResponseB, so callers read its fields directly.
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getPayCode(data).compose(RxSchedulers.toMain())
    }

    //意见反馈
    override fun doFeedBack(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).doFeedBack(body).compose(RxSchedulers.toMain())
    }

    override fun upLoadCertificate(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).upLoadCertificate(body).compose(RxSchedulers.toMain())
    }

    override fun modifyPwd(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).modifyPwd(body).compose(RxSchedulers.toMain())
    }

    override fun getAuthentication(): Observable<NormalResponseB<AuthenticationInfoB>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getAuthentication().compose(RxSchedulers.toMain())
    }

    override fun getCode(phone: String): Observable<NormalResponseB<String>> {
        // The phone string is forwarded as is, with no format check here.
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getCode(phone).compose(RxSchedulers.toMain())
    }

    override fun modifyPhone(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).modifyPhone(body).compose(RxSchedulers.toMain())
    }

    override fun getToken(): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getToken().compose(RxSchedulers.toMain())
    }

    override fun login(body: RequestBody): Observable<NormalResponseB<UserB>> {
        // login and loginByAccount share the UserB result type and differ only in which interface
        // method receives the body.
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).login(body).compose(RxSchedulers.toMain())
    }

    override fun loginByAccount(body: RequestBody): Observable<NormalResponseB<UserB>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).loginByAccount(body).compose(RxSchedulers.toMain())
    }

    override fun getUserInfo(): Observable<NormalResponseB<UserInfoB>> {
        return RetrofitClient.default.create(RemoteAccountRepository::class.java).getUserInfo().compose(RxSchedulers.toMain())
    }
}
