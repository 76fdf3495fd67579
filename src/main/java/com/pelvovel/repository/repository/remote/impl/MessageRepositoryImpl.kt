/*
 * Fetches one page of messages by forwarding to a Retrofit proxy of RemoteMessageRepository built
 * from RetrofitClient.default, then composing RxSchedulers.toMain() onto the returned Observable.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.message.MessageB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteMessageRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers

import io.reactivex.Observable

class MessageRepositoryImpl : RemoteMessageRepository {
    override fun getMessageList(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<MessageB>>> {
        // A new proxy is created on every call, and index and pageSize are passed through
        // unchanged.
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getMessageList(index, pageSize).compose(RxSchedulers.toMain())
    }
}
