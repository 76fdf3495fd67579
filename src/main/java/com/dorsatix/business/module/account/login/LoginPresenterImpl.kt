/*
 * Drives the login flow over the remote account repository. login posts the credentials and stores
 * the returned UserB in UserCenter, then calls getUserInfo. getUserInfo saves the profile and
 * routes the view by phone number. getToken is a separate path that stores the token string as a
 * UserB and goes straight home. Each request first checks isDisposable for its own key, and login
 * and getUserInfo register their subscriptions under that same key in onStart.
 */
package com.dorsatix.business.module.account.login

import android.text.TextUtils

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper

import io.reactivex.disposables.Disposable

class LoginPresenterImpl(private var mView: LoginContract.View) : BasePresenterImpl(), LoginContract.Presenter {


    override fun getToken() {
        // The request is sent only when isDisposable reports true for the key "token".
        if (isDisposable("token").not())
            return

        RepositoryFactory
            .remote()
            .accountRepository()
            .getToken()
            .subscribe(object : OnRequestObserver<String>() {
                override fun onSucceed(result: String?): Boolean {
                    // The token string is wrapped in a UserB before being passed to
                    // UserCenter.logIn.
                    UserCenter.logIn(UserB(result!!))
                    mView.toastSuccess("登录成功")
                    mView.goHomePage()
                    return true
                }
            })

    }

    /**
     * 账号密码登录:
     * 1.传入账号密码, 拿到后台返回的 token
     * 2.用户中心 登录, 保存token,
     * 3.根据 token 获取 userInfo, 并且 保存 userInfo
     * 4.区分是否有 手机号,
     *      有: 直接进入首页
     *      无: 需要绑定手机号
     */
    override fun login(username: String, password: String) {
        // The request goes ahead only if isDisposable returns true for "login", the same key that
        // onStart later registers.
        if (isDisposable("login").not())
            return

        // Credentials are sent as raw fields built by RequestBodyHelper, with keys "username" and
        // "password".
        val body = RequestBodyHelper().addRaw("username", username).addRaw("password", password).build()

        RepositoryFactory
            .remote()
            .accountRepository()
            .login(body)
            .subscribe(object : OnRequestObserver<UserB>(mView) {
                override fun onStart(d: Disposable) {
                    // The subscription is stored under "login", which ties it to the isDisposable
                    // check at the top of this method.
                    addDisposable("login", d)
                }

                override fun onSucceed(result: UserB?): Boolean {
                    UserCenter.logIn(result!!)

                    // getUserInfo is called only after logIn has stored the returned UserB, so the
                    // profile request comes after the login result is saved.
                    getUserInfo()
                    return true
                }
            })


    }

    /**
     * 获取用户信息: 1.保存用户信息
     *      2.如果 phonenumber 为空, 检查 手机绑定状态, 需要绑定 手机号
     *      3.无须绑定, 直接跳转到首页
     */
    override fun getUserInfo() {
        if (isDisposable("getUserInfo").not())
            return

        RepositoryFactory.remote().accountRepository().getUserInfo()
            .subscribe(object : OnRequestObserver<UserInfoB>() {
                override fun onStart(d: Disposable) {
                    addDisposable("getUserInfo", d)
                }

                override fun onSucceed(result: UserInfoB?): Boolean {
                    if (result != null) {
                        UserCenter.setUserInfo(result)
                        // The user info is saved first, so it stays in UserCenter either way. With
                        // an empty or null phone number the view goes to binding, and otherwise to
                        // the home page.
                        if (TextUtils.isEmpty(result.phonenumber)) {
                            mView.goBindPhone()
                        }else{
                            mView.goHomePage()
                        }
                    }else{
                        mView.toastFail("获取用户信息失败")
                    }
                    return true
                }
            })
    }

}
