/*
 * Narrows BaseObserver to BankCardTypeResponseB replies and splits each outcome into optional
 * hooks. A reply counts as success only when error_code is 0, and onSuccess ignores any other
 * reply. On success and on failure the hooks run in order, and the first to return true ends
 * handling. If no hook returns true, a toast is shown.
 */
package com.dorsatix.business.backend.observer

import com.pelvovel.repository.bean.base.BankCardTypeResponseB
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.universalib.origin.mvp.BaseView

abstract class OnBankRequestObserver<T> : BaseObserver<BankCardTypeResponseB<T>> {
    constructor() : super()

    constructor(mView: BaseView) : super(mView)

    constructor(mView: BaseView, requestMessage: String = "") : super(mView, requestMessage)

    final override fun onSuccess(result: BankCardTypeResponseB<T>) {
        result.apply {
            if (error_code == 0) {
                if (onSucceedWithRep(this)) return
                if (onSucceed(this.result)) return
                // Runs only when neither hook consumed the reply, and shows the server's reason.
                view?.toastSuccess(reason)
            }
        }
    }

    final override fun onFail(response: ErrorHandler.ErrorResponse) {
        if (onFailureWithCode(response.errorCode, response.errorMessage)) return
        if (onFailure(response.errorMessage)) return
        super.onFail(response)
    }

    protected open fun onSucceed(result: T?): Boolean = false

    protected open fun onSucceedWithRep(result: BankCardTypeResponseB<T>): Boolean = false

    protected open fun onFailureWithCode(code: Int, message: String): Boolean = false

    protected open fun onFailure(message: String?): Boolean = false

}
