/*
 * Provides the username and password login screen. Before the view is attached, a stored login
 * with a cached phone number sends the user straight to MainActivity. A stored login with no phone
 * number instead has its cached user info cleared, so the user stays on this screen. After the
 * view is attached, the confirm button checks both fields and hands them to LoginPresenterImpl.
 * The presenter then calls back goHomePage or goBindPhone depending on the fetched user info.
 */
package com.dorsatix.business.module.account.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.dorsatix.business.AppData
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.ktx.isOnTaskRoot
import com.dorsatix.business.module.Navigator
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.module.userinfo.bind.BindPhoneActivity
import com.dorsatix.business.module.userinfo.modify.password.ModifyPasswordActivity
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import kotlinx.android.synthetic.main.activity_login_v2.*

class LoginActivity : BaseViewActivity(), LoginContract.View {
    // This is read once from UserCenter when the activity object is built, so beforeViewAttach
    // sees the state from before any new login.
    private var userInfoB: UserInfoB? = UserCenter.getUserInfo()
    private val mPresenter: LoginPresenterImpl by lazy { LoginPresenterImpl(this) }

    override fun goBindPhone() {
        startActivity(BindPhoneActivity.newIntent(this))
        // The next screen is started before closeActivityExceptMain is called.
        AppData.closeActivityExceptMain()
    }

    override fun goHomePage() {
        Navigator.Main.navigate2Main(this)
        AppData.closeActivityExceptMain()
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // When the activity was brought to the front, isOnTaskRoot has already finished it, so no
        // listeners are set up.
        if (!isOnTaskRoot()) {
            return
        }

        // 设置状态栏颜色为 白色
        StatusBarManager.setColorPro(this, R.color.white)
        // The account field is checked before the password, so with both empty only "请输入用户名" is
        // shown and no request is sent.
        btn_confirm.setOnClickListener {
            if (TextUtils.isEmpty(et_account.text.toString())) {
                toast("请输入用户名")
            } else if (TextUtils.isEmpty(et_pwd.text.toString())) {
                toast("请输入密码")
            } else {
                mPresenter.login(et_account.text.toString(), et_pwd.text.toString())
            }
        }

        tv_reset_pwd.setOnClickListener {
            startActivity(ModifyPasswordActivity.newIntent(this))
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Nothing happens here unless the local repository reports a login and a cached UserInfoB
        // also exists.
        if (RepositoryFactory.local().accountRepository().isLogin()) {
            if (this.userInfoB != null) {
                // An empty or null phone number counts as unbound, so the cached user info is
                // cleared and the login screen stays open.
                if (TextUtils.isEmpty(userInfoB?.phonenumber)) {
                    UserCenter.clearUserInfo()
                } else {
                    startActivity(MainActivity.newIntent(context))
                    // This leaves the login screen once MainActivity has been started.
                    onBackPressed()
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    override fun getLayoutResID() = R.layout.activity_login_v2
}
