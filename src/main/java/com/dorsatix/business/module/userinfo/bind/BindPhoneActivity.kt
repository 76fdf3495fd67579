/*
 * A screen where the user binds a phone number using an SMS code. onClick checks the input and
 * hands it to the presenter, which calls back getCodeSuccess or modifySuccess when the server
 * replies. The phone field is shared state: onClick writes it before each request, and
 * modifySuccess later reads it to update the cached user info.
 */
package com.dorsatix.business.module.userinfo.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorsatix.business.AppData
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.userinfo.modify.set_password.SetPasswordActivity
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.universalib.helper.SMSCountDownTimer
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

class BindPhoneActivity : BaseViewActivity(), BindPhoneContract.View, View.OnClickListener {
    /**
     * Lazy, so the presenter is built on the first button click that passes validation, not when
     * the activity is created.
     */
    private val mPresenter: BindPhonePresenterImpl by lazy { BindPhonePresenterImpl(this) }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
    }

    override fun getLayoutResID(): Int
        = R.layout.activity_bind_phone


    /**
     * Stores the phone number from the latest confirm click in the cached user info and saves it
     * back. It then opens SetPasswordActivity and closes every other activity except the main one.
     */
    override fun modifySuccess() {
        val userInfo: UserInfoB? = UserCenter.getUserInfo()
        userInfo?.phonenumber = phone
        UserCenter.setUserInfo(userInfo!!)
        toast("绑定手机号成功")
        startActivity(SetPasswordActivity.newIntent(this))
        AppData.closeActivityExceptMain()
    }

    override fun getCodeSuccess() {
        // Called only after the code request succeeds, so the countdown on btn_code starts only
        // when a code was actually sent.
        SMSCountDownTimer(findViewById<TextView>(R.id.btn_code)).startCountTime()
    }


    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("绑定手机号")
    }


    /**
     * Holds the number last read in onClick. Each branch reassigns it before calling the
     * presenter, so modifySuccess sees the submitted value.
     */
    var phone:String = ""

    @RequiresApi(26)
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_code -> {
                phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                // Only the length is checked, and it must be exactly 11 characters. "1380013800"
                // (10 characters) is rejected, while any 11 characters, even non-digits, pass.
                if (phone.length != 11) {
                    toast("请输入正确手机号")
                    return
                }
                mPresenter.sendCode(phone)
            }
            R.id.btn_confirm -> {
                phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                if (phone.length != 11) {
                    toast("请输入正确手机号")
                    return
                }
                // The code is only checked for being non-empty. Its format is left to the server.
                val code: String = findViewById<EditText>(R.id.et_code).text.toString()
                if (TextUtils.isEmpty(code)) {
                    toast("请输入验证码")
                    return
                }
                mPresenter.modifyPhone(code, phone)
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, BindPhoneActivity::class.java)
        }
    }
}
