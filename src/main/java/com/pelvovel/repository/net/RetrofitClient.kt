/*
 * Builds two Retrofit instances against the same base URL, both using Gson conversion and the
 * RxJava2 call adapter. They differ only in whether TokenAddInterceptor is added to the OkHttp
 * client, and each is built once, on first access.
 */
package com.pelvovel.repository.net

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.pelvovel.repository.net.core.http.OKHttpsUtils
import com.pelvovel.repository.net.core.intercepotor.TokenAddInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Every request from services created with this Retrofit passes through TokenAddInterceptor.
     */
    val default: Retrofit by lazy {
        Retrofit.Builder()
            .client(
                OKHttpsUtils.getHttpClientBuilder(true)
                    .addInterceptor(TokenAddInterceptor())
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("https://core.sampleshop.example")
            .build()
    }

    /**
     * Uses the same client setup without TokenAddInterceptor, for requests that must be sent
     * without it.
     */
    val noToken: Retrofit by lazy {
        Retrofit.Builder()
            .client(
                OKHttpsUtils.getHttpClientBuilder(true)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("https://core.sampleshop.example")
            .build()
    }
}
