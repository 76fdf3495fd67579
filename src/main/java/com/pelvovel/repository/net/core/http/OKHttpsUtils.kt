package com.pelvovel.repository.net.core.http

import com.pelvovel.repository.net.core.cookies.PersistentCookieStore
import com.pelvovel.universalib.OriginAppData
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

object OKHttpsUtils {
    /**
     * A new builder on every call, so what one client adds stays its own. Every caller passes
     * true; flag selects nothing here.
     *
     * When the system property backend.url (e.g. http://127.0.0.1:8080) is set, read on each
     * request, the request goes to that address keeping path and query, and its original host
     * travels in X-Forwarded-Host.
     */
    fun getHttpClientBuilder(flag: Boolean): OkHttpClient.Builder = OkHttpClient.Builder()
        .cookieJar(PersistentCookieStore(OriginAppData.context))
        .addInterceptor { chain ->
            val request = chain.request()
            val base = System.getProperty("backend.url")?.let { HttpUrl.parse(it) }
            if (base == null) chain.proceed(request) else chain.proceed(
                request.newBuilder()
                    .url(request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                    .header("X-Forwarded-Host", request.url().host())
                    .build()
            )
        }
}
