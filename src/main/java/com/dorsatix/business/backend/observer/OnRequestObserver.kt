/*
 * Narrows BaseObserver to NormalResponseB replies, with hooks where the first to return true ends
 * handling. Status 200 counts as success, and onSuccess ignores any other status. Failure code 401
 * logs the user out before any hook runs. Other codes try onFailureWithCode, then onFailure, then
 * the base toast.
 */
package com.dorsatix.business.backend.observer

import com.dorsatix.business.base.center.UserCenter
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.universalib.origin.mvp.BaseView

abstract class OnRequestObserver<T> : BaseObserver<NormalResponseB<T>> {
    constructor() : super()

    constructor(mView: BaseView) : super(mView)

    constructor(mView: BaseView, requestMessage: String = "") : super(mView, requestMessage)

    final override fun onSuccess(result: NormalResponseB<T>) {
        result.apply {
            if (status == 200) {
                if (onSucceedWithRep(this)) return
                if (onSucceed(data)) return
                // Runs only when neither hook consumed the reply, and falls back to the fixed
                // success text when message is null.
                view?.toastSuccess(message ?: "请求成功")
            }
        }
    }

    protected open fun onSucceed(result: T?): Boolean = false

    protected open fun onSucceedWithRep(result: NormalResponseB<T>): Boolean = false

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
