/*
 * Fetches help categories and the help entries for a type id through a Retrofit proxy of
 * RemoteHelpRepository, created per call from RetrofitClient.default, with RxSchedulers.toMain()
 * applied. Unlike the other repositories here, it has no shared instance, so each caller
 * constructs its own.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.repository.bean.help.HelpTypeB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteHelpRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable

class RemoteHelpRepositoryImpl : RemoteHelpRepository {

    /**
     * Each call, here and below, makes a fresh proxy, and no result is cached.
     */
    override fun getHelpList(typeId: Int): Observable<NormalResponseB<List<HelpListInfoB>>> {
        return RetrofitClient.default.create(RemoteHelpRepository::class.java).getHelpList(typeId)
            .compose(RxSchedulers.toMain())
    }

    override fun getHelpType(): Observable<NormalResponseB<List<HelpTypeB>>> {
        return RetrofitClient.default.create(RemoteHelpRepository::class.java).getHelpType()
            .compose(RxSchedulers.toMain())
    }
}
