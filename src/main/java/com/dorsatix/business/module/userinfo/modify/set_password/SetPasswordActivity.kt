/*
 * Screen where the user enters a new password, with a tap that switches the field between hidden
 * and plain text. The submit tap checks the length and passes the text to the presenter, which
 * sends the request. The presenter then calls back setPasswordSuccess, which opens the main screen
 * and closes the other activities. The isPwdSee flag must stay in step with both the eye icon and
 * the field's input type.
 */
package com.dorsatix.business.module.userinfo.modify.set_password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dorsatix.business.AppData
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.Navigator
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

class SetPasswordActivity : BaseViewActivity(), SetPasswordContract.View, View.OnClickListener {
    /**
     * Created on first use, normally the first valid submit, and given this activity as the view
     * it reports back to.
     */
    private val mPresenter: SetPasswordPresenterImpl by lazy {
        SetPasswordPresenterImpl(this)
    }

    /**
     * Called by the presenter only after the request reports success; the main screen is opened
     * before AppData closes the other activities.
     */
    override fun setPasswordSuccess() {
        toast("设置新密码成功")
        Navigator.Main.navigate2Main(this)
        AppData.closeActivityExceptMain()
    }

    override fun onClick(v: View?) {
        // The !! throws if a click arrives with a null view.
        when (v!!.id) {
            R.id.btn_login -> {
                val vPassword = findViewById<EditText>(R.id.et_password)
                val password = vPassword.text.toString()
                // The limits are inclusive: 6 or 12 characters are sent, while 5 or 13 only show a
                // toast and send no request.
                if (password.length < 6 || password.length > 12) {
                    toast("密码长度在6-12之间")
                } else {
                    mPresenter.setPassword(password)
                }
            }

            R.id.rl_pwd_see -> {
                // Each tap flips the flag and swaps the icon and the input type together, so all
                // three stay matched.
                if (isPwdSee) {
                    isPwdSee = false
                    findViewById<ImageView>(R.id.iv_pwd_see).setImageDrawable(resources.getDrawable(R.drawable.pwd_no_see))
                    findViewById<EditText>(R.id.et_password).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    isPwdSee = true
                    findViewById<ImageView>(R.id.iv_pwd_see).setImageDrawable(resources.getDrawable(R.drawable.pwd_see))
                    findViewById<EditText>(R.id.et_password).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
        }
    }

    /**
     * Starts true, so the first tap masks the field.
     */
    private var isPwdSee = true

    companion object {
        /**
         * Callers start this screen with the returned intent.
         */
        fun newIntent(context: Context) = Intent(context, SetPasswordActivity::class.java)
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // The toolbar is built here because it is attached to the content view returned by
        // getContentView.
        initToolBar()
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("设置密码")
    }

    /**
     * This layout must supply every id that onClick looks up.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_set_password
    }
}
