/*
 * The "me" screen. After the view attaches, it sets a white status bar and a toolbar with a back
 * icon. It then binds the settings entry and four entries that each open a static web page with
 * its own title. Name and phone are read from UserCenter's stored user info on every resume.
 */
package com.dorsatix.business.module.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.others.webview.WebStaticPage
import com.dorsatix.business.module.others.webview.WebViewActivity
import com.dorsatix.business.module.userinfo.setting.SettingActivity
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * 我的: the merchant's name and phone, and the way to the settings and the static web pages.
 */
class UserInfoActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_user_info

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("我的")
        tv_setting.setOnClickListenerPro { startActivity(SettingActivity.newIntent(this)) }
        tv_faq.setOnClickListenerPro { openPage(WebStaticPage.PAGE_FQA_CN, "常见问题") }
        tv_policy.setOnClickListenerPro { openPage(WebStaticPage.PAGE_POLICY_CN, "隐私政策") }
        tv_terms.setOnClickListenerPro { openPage(WebStaticPage.PAGE_TERMS_CN, "服务条款") }
        tv_contact_us.setOnClickListenerPro { openPage(WebStaticPage.PAGE_CONTACT_US, "联系我们") }
    }

    override fun onResume() {
        super.onResume()
        // Read again on return, so a phone changed in the settings shows here.
        val userInfo = UserCenter.getUserInfo()
        // With no stored user info, both texts are set to null, which a TextView shows as empty.
        tv_name.text = userInfo?.name
        tv_phone.text = userInfo?.phonenumber
    }

    // Every static page opens through here, each in a new WebViewActivity with the title given by
    // its entry.
    private fun openPage(url: String, title: String) {
        startActivity(WebViewActivity.newIntent(this, url, title))
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, UserInfoActivity::class.java)
    }
}
