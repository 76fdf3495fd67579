/*
 * Sends show and click counts for splash and discover ads by forwarding a caller-built request
 * body to a Retrofit proxy of RemoteStatisticsRepository, then applying RxSchedulers.toMain(). The
 * four methods differ only in which interface method they call. Each one returns a NormalResponseB
 * wrapping BaseB.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteStatisticsRepository
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * With the constructor private, the companion's instance is the only way to get this class from
 * outside.
 */
class RemoteStatisticsRepositoryImpl private constructor() : RemoteStatisticsRepository{

    /**
     * The body is passed through untouched, and this class neither builds nor inspects it.
     */
    override fun splashADShowIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).splashADShowIncrease(body)
            .compose(RxSchedulers.toMain())
    }

    override fun splashADClickIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).splashADClickIncrease(body)
            .compose(RxSchedulers.toMain())
    }

    override fun discoverADShowIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).discoverADShowIncrease(body)
            .compose(RxSchedulers.toMain())
    }

    override fun discoverADClickIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).discoverADClickIncrease(body)
            .compose(RxSchedulers.toMain())
    }

    companion object {
        /**
         * Created on first access, and lazy's synchronized default ensures concurrent first reads
         * share one object.
         */
        val instance : RemoteStatisticsRepository by lazy { RemoteStatisticsRepositoryImpl() }
    }
}
