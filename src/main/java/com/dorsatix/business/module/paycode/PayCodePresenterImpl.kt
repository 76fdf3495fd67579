/*
 * Fetches a shop's payment code from the remote account repository and passes it to the view. The
 * request body is a GetCodeRequestB turned to JSON, with the code type fixed to pay.
 */
package com.dorsatix.business.module.paycode

import android.annotation.SuppressLint
import com.dorsatix.business.backend.observer.OnPayCodeObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.BaseB

/**
 * 付款码Presenter
 */
class PayCodePresenterImpl(private var mView: PayCodeContract.View) : BasePresenterImpl(),
    PayCodeContract.Presenter {

    @SuppressLint("CheckResult")
    override fun getPayCode(storeId: Int) {

        RepositoryFactory
            .remote()
            .accountRepository()
            .getPayCode(GetCodeRequestB(shopId = storeId).toJson())
            .subscribe(object: OnPayCodeObserver<PayCodeInfoB>(){
                // This path may hand the view a null result, and returns true directly.
                override fun onSucceed(result: PayCodeInfoB?): Boolean {
                    mView.getPayCodeSucces(result)
                    return true
                }

                // This path always has a non-null result; after forwarding it, the return value is
                // left to OnPayCodeObserver.
                override fun onSucceedWithRep(result: PayCodeInfoB): Boolean {
                    mView.getPayCodeSucces(result)
                    return super.onSucceedWithRep(result)
                }
            })
    }

    /**
     * codeType defaults to pay and no caller here overrides it, so every request asks for the
     * payment code type.
     */
    data class GetCodeRequestB(var shopId: Int, val codeType: String = "pay") : BaseB()
}
