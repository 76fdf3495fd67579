/*
 * Implements the store repository by sending each call to a proxy of the same
 * RemoteStoreRepository interface, so that one interface serves both as the HTTP endpoint
 * description and as the contract callers use. Each method gets a proxy from
 * RetrofitClient.default and calls the matching endpoint with its arguments unchanged. It then
 * composes the RxSchedulers.toMain() transformer onto the returned Observable. The only state is
 * the lazily built singleton, which callers reach through instance.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.store.StoreAgreementB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryB
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.repository.bean.store.StoreCertificationB
import com.pelvovel.repository.bean.store.StoreCityB
import com.pelvovel.repository.bean.store.StoreEnvImageB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteStoreRepository
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The private constructor means the instance below is the only way to obtain this class.
 */
class RemoteStoreRepositoryImpl private constructor() : RemoteStoreRepository {
    companion object {
        /**
         * lazy uses its default synchronized mode, so the object is built on first read and
         * concurrent first reads share one object. The property is typed as the interface, so
         * callers do not depend on this class.
         */
        val instance: RemoteStoreRepository by lazy {
            RemoteStoreRepositoryImpl()
        }
    }

    override fun getStoreAgreement(title: String): Observable<NormalResponseB<StoreAgreementB>> {
        // create is called on every invocation, so no proxy is kept between calls. The returned
        // proxy implements RemoteStoreRepository itself, so getStoreAgreement here runs the
        // endpoint rather than recursing into this class. The same holds for every method below.
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getStoreAgreement(title).compose(RxSchedulers.toMain())
    }

    override fun getBasicInfo(): Observable<NormalResponseB<StoreBasicInfoB>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getBasicInfo().compose(RxSchedulers.toMain())
    }

    override fun getShopTypePrimary(): Observable<NormalResponseB<List<StoreCategoryPrimaryB>>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getShopTypePrimary().compose(RxSchedulers.toMain())
    }

    override fun getShopTypeSecondary(id: Int): Observable<NormalResponseB<List<StoreCategoryB>>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getShopTypeSecondary(id).compose(RxSchedulers.toMain())
    }

    /**
     * The RequestBody is forwarded untouched, so the caller is responsible for its content and
     * media type.
     */
    override fun modifyBasicInfo(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .modifyBasicInfo(body).compose(RxSchedulers.toMain())
    }

    override fun getHotCity(): Observable<NormalResponseB<List<StoreCityB>>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getHotCity().compose(RxSchedulers.toMain())
    }

    override fun getCertification(): Observable<NormalResponseB<StoreCertificationB>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getCertification().compose(RxSchedulers.toMain())
    }

    override fun deleteLogo(): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .deleteLogo().compose(RxSchedulers.toMain())
    }

    /**
     * The part is forwarded as built by the caller, and the response carries a StoreBasicInfoB
     * rather than a plain string.
     */
    override fun updateLogo(file: MultipartBody.Part): Observable<NormalResponseB<StoreBasicInfoB>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .updateLogo(file).compose(RxSchedulers.toMain())
    }

    override fun uploadEnvImage(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .uploadEnvImage(body).compose(RxSchedulers.toMain())
    }

    override fun getEnvImage(): Observable<NormalResponseB<List<StoreEnvImageB>>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getEnvImage().compose(RxSchedulers.toMain())
    }

    override fun deleteEnvImage(id: Int): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .deleteEnvImage(id).compose(RxSchedulers.toMain())
    }

    override fun getStoreTypeAll(id: Int): Observable<NormalResponseB<List<StoreCategoryAllB>>> {
        return RetrofitClient.default.create(RemoteStoreRepository::class.java)
            .getStoreTypeAll(id).compose(RxSchedulers.toMain())
    }


}
