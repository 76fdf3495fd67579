/*
 * Narrows BaseObserver to PayCodeInfoB replies, with hooks that report whether they handled the
 * outcome. Success goes straight to onSucceedWithRep, with no status check and no fallback.
 * Failure code 401 logs the user out and skips every hook. Other codes try onFailureWithCode, then
 * onFailure, then the base toast.
 */
package com.dorsatix.business.backend.observer

import com.dorsatix.business.base.center.UserCenter
import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.universalib.origin.mvp.BaseView

abstract class OnPayCodeObserver<T> : BaseObserver<PayCodeInfoB> {
    constructor() : super()

    constructor(mView: BaseView) : super(mView)

    constructor(mView: BaseView, requestMessage: String = "") : super(mView, requestMessage)

    final override fun onSuccess(result: PayCodeInfoB) {
        result.apply {
            // Nothing runs after this hook, whatever it returns, so a reply it leaves unhandled
            // gets no visible response.
            if (onSucceedWithRep(this)) return
        }
    }

    protected open fun onSucceed(result: T?): Boolean = false

    protected open fun onSucceedWithRep(result: PayCodeInfoB): Boolean = false

    final override fun onFail(response: ErrorHandler.ErrorResponse) {
        // 401: token no longer valid, log the user out
        if (response.errorCode == 401) {
            UserCenter.logOut()
            return
        }
        if (onFailureWithCode(response.errorCode, response.errorMessage)) return
        if (onFailure(response.errorMessage)) return
        super.onFail(response)
    }

    protected open fun onFailureWithCode(code: Int, message: String): Boolean = false

    protected open fun onFailure(message: String?): Boolean = false

}
