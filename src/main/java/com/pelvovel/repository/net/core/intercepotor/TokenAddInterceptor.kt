/*
 * OkHttp interceptor that copies each outgoing request and adds a JSON content type, a user agent
 * built from the app name and device brand and model, and a bearer Authorization header whenever
 * the local account repository holds a user, then passes the request down the chain.
 */
package com.pelvovel.repository.net.core.intercepotor

import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.Const
import com.pelvovel.universalib.ktx.getDeviceBrand
import com.pelvovel.universalib.ktx.getSystemModel
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 添加Token拦截器
 */
class TokenAddInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        // If reading the brand or model throws, the device part of the user agent becomes the
        // fixed text "Android/unrecognized".
        val userAgent = try {
            "${Const.APPNAME}/Android/1.0/${getDeviceBrand()}/${getSystemModel()}"
        } catch (e: Exception) {
            "${Const.APPNAME}/Android/1.0/Android/unrecognized"
        }
        val requestBuilder = chain!!.request().newBuilder()
                .addHeader("Content-Type", CONTENT_TYPE.JSON.type)
                .addHeader("User-Agent", userAgent)
        val localUser = RepositoryFactory.local().accountRepository().getUser()
        if (null != localUser) {
            requestBuilder.addHeader("Authorization", "Bearer ${localUser.accessToken}")
        }

        return chain.proceed(requestBuilder.build())
    }

    enum class CONTENT_TYPE(val type: String) {
        URL_ENCODED("application/x-www-form-urlencoded; charset=UTF-8"),
        JSON("application/application/json; charset=UTF-8")
    }
}
