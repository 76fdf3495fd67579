/*
 * Presenter for the main screen: each public method starts one remote request through
 * RepositoryFactory and hands the result to the View held in mView. getStatisticsInfo,
 * getSalesmanInfo, getStoreBasicInfo and checkUpdate first ask isDisposable with a string tag and
 * return early when it is false. When they do run, they register their subscription in onStart
 * through addDisposable under that same tag. setAllRead, getUnReadNum and getVoiceToken skip that
 * guard and keep no reference to their subscription. onResume reloads store and user info, and the
 * create, pause and stop callbacks defer to MainContract.Presenter's implementations.
 */
package com.dorsatix.business.module.main

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.app.CheckVersionB
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.compareVersion

import io.reactivex.disposables.Disposable

import www.weimu.io.silentupdate.SilentUpdate

class MainPresenterImpl(mView: MainContract.View) : BasePresenterImpl(), MainContract.Presenter {
    /**
     * View that every success callback reports to; it is assigned once in init from the
     * constructor argument and never replaced afterwards.
     */
    private var mView: MainContract.View

    init {
        this.mView = mView
    }

    /**
     * Marks all messages read on the server; the success result is ignored, and the View is not
     * told that the call finished.
     */
    override fun setAllRead() {

        RepositoryFactory.remote()
                .accountRepository()
                .setAllRead()
                .subscribe(object : OnRequestObserver<String>() {
                    override fun onSucceed(result: String?): Boolean {

                        return true
                    }

                    override fun onStart(d: Disposable) {}
                })
    }

    override fun getUnReadNum() {

        RepositoryFactory.remote()
                .accountRepository()
                .getUnReadNum()
                .subscribe(object : OnRequestObserver<Int>() {
                    override fun onSucceed(result: Int?): Boolean {
                        // The unread count is passed straight through to the View without being
                        // kept in the presenter.
                        mView.getUnReadNumSuccess(result!!)

                        return true
                    }

                    override fun onStart(d: Disposable) {}
                })
    }

    override fun getStatisticsInfo(shopId: Int, start: String, end: String) {
        // The tag checked here must match the one given to addDisposable in onStart below,
        // otherwise the guard and the stored subscription refer to different entries.
        if (!isDisposable("getStatics")) {
            return
        }

        RepositoryFactory.remote()
                .formRepository()
                .getShopStatisticsiInfo(shopId, start, end)
                .subscribe(object : OnRequestObserver<StatisticsInfoB>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("getStatics", d)
                    }

                    override fun onSucceed(result: StatisticsInfoB?): Boolean {
                        mView.loadStatisticsInfo(result!!)
                        return super.onSucceed(result)
                    }
                })
    }

    override fun getSalesmanInfo() {
        if (!isDisposable("getUserInfo")) {
            return
        }

        RepositoryFactory.remote()
                .accountRepository()
                .getUserInfo()
                .subscribe(object : OnRequestObserver<UserInfoB>() {
                    override fun onStart(d: Disposable) {
                        // Names the presenter explicitly from inside the anonymous observer and
                        // stores the subscription under the same tag the guard above checks.
                        this@MainPresenterImpl.addDisposable("getUserInfo", d)
                    }

                    override fun onSucceed(result: UserInfoB?): Boolean {
                        if (result != null) {
                            // User info is stored in UserCenter before the View is called, so
                            // anything run from getSalesmanInfoSuccess already sees the new value.
                            UserCenter.userInfo = result
                            mView.getSalesmanInfoSuccess(result)
                        } else {
                            mView.toastFail("获取用户信息失败")
                        }
                        return true
                    }
                })
    }

    override fun getStoreBasicInfo() {
        if (!isDisposable("getBasicInfo")) {
            return
        }

        RepositoryFactory.remote()
                .storeRepository()
                .getBasicInfo()
                .subscribe(object : OnRequestObserver<StoreBasicInfoB>() {
                    override fun onStart(d: Disposable) {
                        this@MainPresenterImpl.addDisposable("getBasicInfo", d)
                    }

                    override fun onSucceed(result: StoreBasicInfoB?): Boolean {
                        // Copies the nested shopType id into the flat typeId field before the View
                        // receives the object.
                        result!!.typeId = result.shopType!!.id
                        mView.loadStoreBasicInfo(result)
                        return super.onSucceed(result)
                    }
                })
    }

    override fun getVoiceToken() {

        RepositoryFactory.remote()
                .accountRepository()
                .getVoiceToken()
                .subscribe(object : OnRequestObserver<String>() {
                    override fun onSucceed(result: String?): Boolean {
                        mView.getVoiceTokenSuccess(result!!)

                        return true
                    }

                    override fun onStart(d: Disposable) {}
                })
    }

    /**
     * Every resume refetches store basic info and then user info; each fetch is skipped whenever
     * its own isDisposable guard returns false.
     */
    override fun onResume(owner: LifecycleOwner) {
        getStoreBasicInfo()
        getSalesmanInfo()
    }

    override fun checkUpdate() {
        if (!isDisposable("checkUpdate")) {
            return
        }
        RepositoryFactory.remote()
                .appRepository()
                .checkUpdate()
                .subscribe(object : OnRequestObserver<CheckVersionB>() {
                    override fun onStart(d: Disposable) {
                        this@MainPresenterImpl.addDisposable("checkUpdate", d)
                    }

                    override fun onSucceed(result: CheckVersionB?): Boolean {
                        if (result != null) {
                            val version = result.version
                            val url = result.url
                            val content = result.content
                            // Only a version that compareVersion ranks above the fixed string
                            // "1.2.4" starts SilentUpdate with the server's url and content; a
                            // lower or equal version, or a null result, does nothing.
                            if (version.compareVersion("1.2.4") > 0) {
                                SilentUpdate.update(url, version, content)
                            }
                        }
                        return true
                    }
                })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        // Calls the implementation from MainContract.Presenter by naming that supertype
        // explicitly.
        super<MainContract.Presenter>.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super<MainContract.Presenter>.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super<MainContract.Presenter>.onStop(owner)
    }
}
