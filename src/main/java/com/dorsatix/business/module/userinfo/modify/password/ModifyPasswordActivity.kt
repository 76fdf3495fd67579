/*
 * Screen for resetting a password with an SMS code: the user types a phone number, asks for a
 * code, then sends the code with a new password. Clicks go through onClick, which checks the
 * inputs and passes them to a presenter that is built on first use. The presenter reports back
 * through sendCodeSuccess and modifySuccess. These start the countdown on the code button, or show
 * a success toast and log the user out. The phone field is read again on each click, so each
 * request uses the number shown at that moment.
 */
package com.dorsatix.business.module.userinfo.modify.password

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.universalib.helper.SMSCountDownTimer
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

class ModifyPasswordActivity : BaseViewActivity(), ModifyPwdContract.View, View.OnClickListener {

    /**
     * Built on first use, with this activity passed in as its view, so a presenter exists only
     * once a code or reset request is clicked.
     */
    private val mPresenter by lazy {
        ModifyPwdPresenterImpl(this)
    }

    override fun sendCodeSuccess() {
        // A new countdown is attached to the code button each time a code is sent.
        SMSCountDownTimer(findViewById<TextView>(R.id.btn_code)).startCountTime()
    }

    override fun modifySuccess() {
        toast("重置密码成功")
        // Runs after the toast, so the user center is told to log out once the new password is
        // accepted.
        UserCenter.logOut()
    }

    /**
     * Records the state the last toggle left the password field in, where true means plain text.
     * It starts true, so the first tap masks the field.
     */
    private var isPwdSee = true

    /**
     * Holds the last phone number read from the screen, and both request paths overwrite it before
     * use.
     */
    private var phone = ""

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("重置密码")
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // Toolbar setup runs after the view is attached rather than in beforeViewAttach, since it
        // works on getContentView().
        initToolBar()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_pwd_see -> {
                // Flips the flag, icon and input type together, so the icon always matches the
                // visibility of the field.
                if (isPwdSee) {
                    isPwdSee = false
                    findViewById<ImageView>(R.id.iv_pwd_see).setImageDrawable(resources.getDrawable(R.drawable.pwd_no_see))
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    isPwdSee = true
                    findViewById<ImageView>(R.id.iv_pwd_see).setImageDrawable(resources.getDrawable(R.drawable.pwd_see))
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
            R.id.btn_code -> {
                phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                // Exactly 11 characters are needed. For example, a 10-character entry gets a toast
                // and no code request. The content is not checked for digits.
                if (phone.length != 11) {
                    toast("请输入正确手机号")
                    return
                }
                mPresenter.sendCode(phone)
            }
            R.id.btn_ok -> {
                // The phone checks are repeated here because the number may have changed after the
                // code was sent.
                phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                if (phone.length != 11) {
                    toast("请输入正确手机号")
                    return
                }
                val code = findViewById<EditText>(R.id.et_code).text.toString()
                if (TextUtils.isEmpty(code)) {
                    toast("请输入验证码")
                    return
                }
                val password = findViewById<EditText>(R.id.et_password).text.toString()
                if (TextUtils.isEmpty(password)) {
                    toast("请输入密码")
                    return
                }
                // Lengths 6 through 12 pass. For example, 5 or 13 characters stop here, while 6
                // and 12 go through.
                if (password.length < 6 || password.length > 12) {
                    toast("密码长度在6-12之间")
                    return
                }
                // The arguments follow the contract order of code, new password, phone.
                mPresenter.modifyPwd(code, password, phone)
            }
        }
    }

    companion object {

        /**
         * The intent carries no extras, so the phone number is always typed on the screen.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ModifyPasswordActivity::class.java)
        }
    }


    override fun getLayoutResID(): Int {
        return R.layout.activity_modify_password
    }

}
