/*
 * Fetches the splash ad list through a Retrofit proxy of RemoteAdRepository from
 * RetrofitClient.default, composed with RxSchedulers.toMain().
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.ad.SplashAdB
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteAdRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers

import io.reactivex.Observable

class RemoteAdRepositoryImpl private constructor() : RemoteAdRepository {
    companion object {
        /**
         * Because the constructor is private, this lazily created instance is the only way to get
         * the class from outside.
         */
        val instance: RemoteAdRepository by lazy {
            RemoteAdRepositoryImpl()
        }
    }

    override fun getSplashImage(): Observable<NormalResponseB<List<SplashAdB>>> {
        return RetrofitClient.default.create(RemoteAdRepository::class.java).getSplashImage().compose(RxSchedulers.toMain())
    }
}
