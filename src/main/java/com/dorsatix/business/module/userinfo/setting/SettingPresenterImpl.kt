/*
 * Loads the settings screen's data from remote repositories and hands each result to the
 * SettingContract.View passed in: user info, authentication status and an app-version check.
 * getUserInfo and getAuthenticationInfo each pair a string tag with BasePresenterImpl's
 * isDisposable check and addDisposable registration, while checkUpdate uses neither. The four
 * lifecycle methods only forward to BasePresenterImpl.
 */
package com.dorsatix.business.module.userinfo.setting

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.app.CheckVersionB
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.compareVersion

import io.reactivex.disposables.Disposable

class SettingPresenterImpl(private var mView: SettingContract.View) : BasePresenterImpl(), SettingContract.Presenter {

    /**
     * The annotation lets a Lifecycle that has this presenter as an observer call this method on
     * that event; the body only defers to BasePresenterImpl, and the three handlers below follow
     * the same pattern.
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

    /**
     * On a non-null result the user is stored in UserCenter before the view is updated, so
     * anything loadUserInfo reads from UserCenter is already the new value; a null result updates
     * nothing.
     */
    override fun getUserInfo() {
        val tag = "getUserInfo"
        // Nothing is requested when isDisposable(tag) is false; onStart registers under the same
        // tag string, so the check and the registration must stay in step.
        if (!isDisposable(tag)) {
            return
        }
        RepositoryFactory.remote().accountRepository().getUserInfo()
                .subscribe(object : OnRequestObserver<UserInfoB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable(tag, d)
                    }

                    override fun onSucceed(result: UserInfoB?): Boolean {
                        result?.let {
                            UserCenter.setUserInfo(it)
                            mView.loadUserInfo(it)
                        }
                        return true
                    }
                })
    }

    override fun getAuthenticationInfo() {
        val tag = "getAuthenticationInfo"
        if (!isDisposable(tag)) {
            return
        }
        RepositoryFactory.remote().accountRepository().getAuthentication()
                .subscribe(object : OnRequestObserver<AuthenticationInfoB>() {
                    override fun onStart(d: Disposable) {
                        addDisposable(tag, d)
                    }

                    // Unlike getUserInfo, the result is passed on even when null, so the view must
                    // accept null.
                    override fun onSucceed(result: AuthenticationInfoB?): Boolean {
                        mView.getAuthenticationSuccess(result)
                        return true
                    }

                    override fun onFailure(message: String?): Boolean {
                        // Only this exact server message, meaning no authentication info has been
                        // uploaded yet, triggers failAuthentication; a null message compares
                        // false. Every failure still goes to the base handler.
                        if (message.equals("还未上传认证信息")) {
                            mView.failAuthentication()
                        }
                        return super.onFailure(message)
                    }
                })
    }


    /**
     * Each call starts its own request. A null result makes no showRedDot call; otherwise the view
     * always gets the version bean, and the flag decides only whether the dot shows. A
     * compareVersion result of 0, as for equal versions, gives false because the test is strictly
     * greater than zero.
     */
    override fun checkUpdate() {
        RepositoryFactory.remote().appRepository().checkUpdate()
                .subscribe(object : OnRequestObserver<CheckVersionB>() {
                    override fun onSucceed(result: CheckVersionB?): Boolean {
                        result?.let {
                            // The red dot shows only when the server version is after "1.2.4",
                            // compared as numbers. This literal must stay equal to the label in
                            // AboutAppActivity.
                            if (it.version.compareVersion("1.2.4") > 0) {
                                mView.showRedDot(true, it)
                            } else {
                                mView.showRedDot(false, it)
                            }
                        }
                        return true
                    }
                })
    }
}
