/*
 * Uploads images and checks for updates by forwarding to a Retrofit proxy of RemoteAppRepository
 * from RetrofitClient.default and composing RxSchedulers.toMain(). Callers reach it only through
 * the lazy instance, since the constructor is private.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.app.UploadImageResultB
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteAppRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers

import io.reactivex.Observable

import okhttp3.MultipartBody

class RemoteAppRepositoryImpl private constructor() : RemoteAppRepository {
    companion object {
        val instance: RemoteAppRepository by lazy {
            RemoteAppRepositoryImpl()
        }
    }

    override fun uploadImage(flag: Int, flagRequest: MultipartBody.Part, file: MultipartBody.Part): Observable<NormalResponseB<UploadImageResultB>> {
        // flag, flagRequest and file are forwarded unchanged, so building the multipart parts is
        // the caller's job.
        return RetrofitClient.default.create(RemoteAppRepository::class.java).uploadImage(flag, flagRequest, file).compose(RxSchedulers.toMain())
    }

    /**
     * The return type is inferred from the proxy call, so it follows whatever the interface
     * declares for checkUpdate.
     */
    override fun checkUpdate() = RetrofitClient.default.create(RemoteAppRepository::class.java).checkUpdate().compose(RxSchedulers.toMain())

}
