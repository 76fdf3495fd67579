/*
 * Implements the bank-card and withdrawal calls of RemoteBankRepository by forwarding each one to
 * a Retrofit proxy of that same interface. The HTTP details therefore come from the interface's
 * annotations, not from this class. Every method builds the proxy from RetrofitClient.default at
 * call time and passes the result through RxSchedulers.toMain() before returning it. No state is
 * kept between calls.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.bank.BankTypeInfo
import com.pelvovel.repository.bean.bank.WithdrawInfo
import com.pelvovel.repository.bean.base.BankCardTypeResponseB
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteBankRepository
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable
import okhttp3.RequestBody

class RemoteBankRepositoryImpl : RemoteBankRepository {
    override fun doWithdraw(id: Int, body: RequestBody): Observable<NormalResponseB<String>> {
        // The id and body reach the proxy unchanged, and this class does no checking of them.
        return RetrofitClient.default.create(RemoteBankRepository::class.java).doWithdraw(id, body)
            .compose(RxSchedulers.toMain())
    }

    override fun getWithdrawInfo(id: Int): Observable<NormalResponseB<WithdrawInfo>> {
        return RetrofitClient.default.create(RemoteBankRepository::class.java).getWithdrawInfo(id)
            .compose(RxSchedulers.toMain())
    }

    /**
     * This call answers with BankCardTypeResponseB rather than NormalResponseB, so callers read
     * its result from a different wrapper type than the other calls here.
     */
    override fun getBankType(key: String,bankcard:String): Observable<BankCardTypeResponseB<BankTypeInfo>> {
        return RetrofitClient.default.create(RemoteBankRepository::class.java).getBankType(key,bankcard)
            .compose(RxSchedulers.toMain())
    }

    override fun bindCard(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteBankRepository::class.java).bindCard(body)
            .compose(RxSchedulers.toMain())
    }

    override fun deleteCard(id: Int): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteBankRepository::class.java).deleteCard(id)
            .compose(RxSchedulers.toMain())
    }

    override fun getBankList() : Observable<NormalResponseB<List<BankCardInfo>>> {
        return RetrofitClient.default.create(RemoteBankRepository::class.java).getBankList()
            .compose(RxSchedulers.toMain())
    }

    companion object {
        /**
         * Created on first access, and lazy's default synchronized mode gives concurrent first
         * readers the same object. The constructor is public, so this need not be the only
         * instance.
         */
        val instance: RemoteBankRepository by lazy { RemoteBankRepositoryImpl() }
    }
}
