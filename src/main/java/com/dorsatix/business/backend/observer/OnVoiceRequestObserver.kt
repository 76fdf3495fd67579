/*
 * Narrows BaseObserver to VoiceReponseB replies and passes every success, with no status check, to
 * onSucceedWithRep. onFail is not overridden here, so unless a subclass overrides it, failures
 * reach BaseObserver's default toast.
 */
package com.dorsatix.business.backend.observer

import com.pelvovel.repository.bean.search.VoiceReponseB
import com.pelvovel.universalib.origin.mvp.BaseView

abstract class OnVoiceRequestObserver<T> : BaseObserver<VoiceReponseB<T>> {
    constructor() : super()

    constructor(mView: BaseView) : super(mView)

    constructor(mView: BaseView, requestMessage: String = "") : super(mView, requestMessage)

    final override fun onSuccess(result: VoiceReponseB<T>) {
        result.apply {
            // The hook's result is ignored, and no fallback follows.
            if (onSucceedWithRep(this)) return
        }
    }

    protected open fun onSucceed(result: T?): Boolean = false

    protected open fun onSucceedWithRep(result: VoiceReponseB<T>): Boolean = false

    protected open fun onFailureWithCode(code: Int, message: String): Boolean = false

    protected open fun onFailure(message: String?): Boolean = false

}
