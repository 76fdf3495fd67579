/*
 * Serves paged withdrawal records, shop report lists and shop statistics. Each call goes to a
 * Retrofit proxy of RemoteFormRepository created from RetrofitClient.default, and
 * RxSchedulers.toMain() is then applied. The class holds no state, and its arguments pass straight
 * through.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.bean.form.WithdrawRecordInfoB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteFormRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable

class RemoteFormRepositoryImpl : RemoteFormRepository {

    /**
     * index and pageSize go out without any bounds check here, and the page comes back inside the
     * PageB wrapper.
     */
    override fun getWithdrawList(
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<WithdrawRecordInfoB>>> {
        return RetrofitClient.default.create(RemoteFormRepository::class.java)
            .getWithdrawList(index, pageSize).compose(RxSchedulers.toMain())
    }

    /**
     * start and end are plain strings passed as given, so their format must match what the server
     * parses.
     */
    override fun getFormList(
        shopId: Int,
        start: String,
        end: String,
        page: Int,
        size: Int
    ): Observable<NormalResponseB<PageB<ReporFormInfoB>>> {
        return RetrofitClient.default.create(RemoteFormRepository::class.java)
            .getFormList(shopId, start, end, page, size).compose(RxSchedulers.toMain())
    }

    override fun getShopStatisticsiInfo(shopId: Int,start: String, end: String): Observable<NormalResponseB<StatisticsInfoB>> {
        return RetrofitClient.default.create(RemoteFormRepository::class.java)
            .getShopStatisticsiInfo(shopId,start, end)
            .compose(RxSchedulers.toMain())
    }

    companion object {
        /**
         * Built lazily on first read. The public constructor still allows other instances.
         */
        val instance: RemoteFormRepository by lazy { RemoteFormRepositoryImpl() }
    }
}
