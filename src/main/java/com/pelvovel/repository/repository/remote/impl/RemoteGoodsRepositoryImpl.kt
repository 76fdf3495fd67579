/*
 * Handles the goods calls by forwarding each one to a Retrofit proxy of RemoteGoodsRepository,
 * which is built from RetrofitClient.default on every call. Each result then passes through
 * RxSchedulers.toMain(). The interface's annotations decide the request, so this class only relays
 * arguments and keeps no state. Results are wrapped in NormalResponseB with BaseB, String, a
 * GoodsItemB or a list as the payload.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteGoodsRepository
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body

class RemoteGoodsRepositoryImpl : RemoteGoodsRepository {

    /**
     * putawayStatus is sent as a raw Int, and this class attaches no meaning to its values.
     */
    override fun modifyGoodStatus(
        id: Int,
        putawayStatus: Int
    ): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .modifyGoodStatus(id,putawayStatus).compose(RxSchedulers.toMain())
    }

    /**
     * addGood and modifyGoodInfo answer with BaseB inside the wrapper, while deleteGood and
     * modifyGoodStatus answer with a String.
     */
    override fun addGood(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .addGood(body).compose(RxSchedulers.toMain())
    }

    override fun getGoodsList(): Observable<NormalResponseB<List<GoodsItemB>>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .getGoodsList().compose(RxSchedulers.toMain())
    }

    override fun getTags(): Observable<NormalResponseB<List<String>>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .getTags().compose(RxSchedulers.toMain())
    }

    override fun deleteGood(id: Int): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .deleteGood(id).compose(RxSchedulers.toMain())
    }

    override fun getGoodInfo(id: Int): Observable<NormalResponseB<GoodsItemB>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .getGoodInfo(id).compose(RxSchedulers.toMain())
    }

    override fun modifyGoodInfo(
        @Body body: RequestBody,
        id: Int
    ): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteGoodsRepository::class.java)
            .modifyGoodInfo(body, id).compose(RxSchedulers.toMain())
    }

    companion object {
        /**
         * Created once, on first access, under lazy's default synchronized mode.
         */
        val instance: RemoteGoodsRepository by lazy { RemoteGoodsRepositoryImpl() }
    }
}
