/*
 * Runs the bank card screen's network requests and reports their results to the view. The card
 * list and deletion go through mCase, while user info and authentication go through
 * RepositoryFactory's account repository. Each request is keyed by a tag: it returns early when
 * isDisposable(tag) is false, and it stores its subscription with addDisposable(tag, d) in
 * onStart. User info only updates UserCenter; the other three answer through the View callbacks.
 */
package com.dorsatix.business.module.bank

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.repository.remote.RemoteBankRepository
import com.pelvovel.repository.repository.remote.impl.RemoteBankRepositoryImpl

import io.reactivex.disposables.Disposable

class BankCardPresenterImpl(var mView: BankCardContract.View) : BasePresenterImpl(),
        BankCardContract.Presenter {

    /**
     * Used only for the card list and deletion; it is assigned in init, so the declaration carries
     * no initializer.
     */
    private var mCase: RemoteBankRepository
    /**
     * Skipped while the last call is still running, and disposed with the others in onDestroy.
     * The result is passed to the view even when null.
     */
    override fun getAuthenticationInfo() {
        val tag = "getAuthenticationInfo"
        if (!isDisposable(tag)) return
        RepositoryFactory.remote()
                .accountRepository()
                .getAuthentication()
                .subscribe(object : OnRequestObserver<AuthenticationInfoB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable(tag, d)
                    }
                    override fun onSucceed(result: AuthenticationInfoB?): Boolean {
                        mView.getAuthenticationSuccess(result)
                        return true
                    }
                })
    }

    init {
        this.mCase = RemoteBankRepositoryImpl()
    }

    /**
     * Each lifecycle handler only forwards to BasePresenterImpl; the annotation lets the lifecycle
     * the activity registers this presenter with call it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onStop(owner)
    }

    override fun getUserInfo() {
        val tag = "getUserInfo"
        //判断是否需要请求
        if (!isDisposable(tag)) return
        RepositoryFactory.remote()
                .accountRepository()
                .getUserInfo()
                .subscribe(object : OnRequestObserver<UserInfoB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable(tag, d)
                    }

                    // Gives no view callback: a null result leaves the cached UserCenter value
                    // unchanged, and the activity reads UserCenter on resume and on the add
                    // button.
                    override fun onSucceed(result: UserInfoB?): Boolean {
                        if (result != null) {
                            UserCenter.setUserInfo(result)
                        }
                        return true
                    }
                })
    }

    override fun deleteCard(id: Int) {
        val tag = "deleteCard"
        //判断是否需要请求
        if (!isDisposable(tag)) return
        mCase.deleteCard(id)
                .subscribe(object : OnRequestObserver<String>() {
                    override fun onStart(d: Disposable) {
                        // Unlike the two account requests, both card requests call the base
                        // onStart before storing the disposable.
                        super.onStart(d)
                        addDisposable(tag, d)

                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView.deleteCardSuccess()
                        return true
                    }

                    // Gives no view callback on failure, so the screen keeps its current state;
                    // the false return is left for OnRequestObserver to act on.
                    override fun onFailure(message: String?): Boolean {
                        return false
                    }
                })
    }


    override fun getBankCardInfo() {
        val tag = "bankInfo"
        //判断是否需要请求
        if (!isDisposable(tag)) return
        mCase.getBankList()
                .subscribe(object : OnRequestObserver<List<BankCardInfo>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable(tag, d)

                    }

                    override fun onSucceed(result: List<BankCardInfo>?): Boolean {
                        // Null and empty lists both give the empty state; with several cards only
                        // result[0] reaches the view, so a two-card list shows the first.
                        if (result==null||result.size == 0) {
                            mView.emptyInfo()
                        } else {
                            mView.getCardSuccess(result[0])
                        }

                        return true
                    }

                    // Only this request maps a failure to the error state; the other handlers here
                    // never call errorInfo.
                    override fun onFailure(message: String?): Boolean {
                        mView.errorInfo()
                        return true
                    }
                })
    }
}
