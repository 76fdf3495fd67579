/*
 * Settings screen showing cache size, version, a voice toggle, the bound phone number and
 * real-name verification status. On attach it builds the views and asks the presenter for an
 * update check. Each onResume asks again for authentication and user info, so labels refresh after
 * returning from a sub-screen. Presenter results arrive through the SettingContract.View
 * callbacks, which update views and cache checkVersion and authenticationInfo. Taps on the version
 * and real-name rows then act on those cached values.
 */
package com.dorsatix.business.module.userinfo.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.userinfo.modify.password.ModifyPasswordActivity
import com.dorsatix.business.module.userinfo.modify.phone.ModifyPhoneActivity
import com.dorsatix.business.module.userinfo.setting.aboutapp.AboutAppActivity
import com.dorsatix.business.module.userinfo.setting.feedback.FeedbackActivity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep1Activity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep2Activity
import com.pelvovel.repository.bean.app.CheckVersionB
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.universalib.ktx.getTotalCacheSize
import com.pelvovel.universalib.ktx.clearAllCache
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.openMark
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_setting.*
import www.weimu.io.silentupdate.SilentUpdate

class SettingActivity : BaseViewActivity(), View.OnClickListener, SettingContract.View {
    /**
     * Created lazily on first access, which is the checkUpdate call in afterViewAttach.
     */
    private val mPresenter by lazy { SettingPresenterImpl(this) }
    /**
     * Set only by showRedDot, so until the presenter reports a version a tap on the version row
     * does nothing.
     */
    private var checkVersion: CheckVersionB? = null
    /**
     * Last value given to getAuthenticationSuccess; onClick reads its auditStatus to pick the
     * real-name screen.
     */
    var authenticationInfo: AuthenticationInfoB? = null
    var userInfo: UserInfoB? = null
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initViews()
        // initViews runs first, so the red dot and the version click handler exist before
        // showRedDot can change them.
        mPresenter.checkUpdate()
    }

    private fun initViews() {
        initToolBar()
        try {
            // If getTotalCacheSize throws, the catch shows "0K" instead and prints the stack
            // trace.
            tv_cache.text = getTotalCacheSize(this)
        } catch (e: Exception) {
            tv_cache.text = "0K"
            e.printStackTrace()
        }
        rl_cache.setOnClickListenerPro {
            // After clearing, the label is set to "0K" directly rather than measuring the cache
            // again.
            clearAllCache(this)
            toast("清除缓存成功")
            tv_cache.text = "0K"
        }
        tv_version.text = "V 1.2.4"

        cl_version.setOnClickListenerPro {
            // 只有存在新版本（红点可见）时才触发更新
            if (sv_red_dot.visibility == View.VISIBLE) {

                // With the dot visible but checkVersion still null, the tap is ignored.
                checkVersion?.let {
                    SilentUpdate.activeUpdate(it.url, it.version, it.content)
                }
            }
        }
        var userInfo = UserCenter.userInfo
        // The icon comes from the stored isVoiceSpeak flag, the same flag the control_toggle tap
        // flips, so the two agree.
        if (userInfo!!.isVoiceSpeak) {
            iv_voice.setImageDrawable(resources.getDrawable(R.drawable.control_toggle_on))
        } else {
            iv_voice.setImageDrawable(resources.getDrawable(R.drawable.control_toggle_off))
        }
    }

    override fun loadUserInfo(userInfoB: UserInfoB) {
        initData(userInfoB)
    }

    override fun failAuthentication() {
        // Shows the same text and colour as auditStatus 0 and leaves authenticationInfo unchanged,
        // so onClick still routes on the previous result.
        setting_tv_noshiming.setText("未认证")
        setting_tv_noshiming.setTextColor(resources.getColor(R.color.colorBlack))
        sv_shiming.visibility = View.GONE
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing number shows the bind prompt in
     * red; otherwise the number is shown in black.
     */
    private fun initData(result: UserInfoB?) {
        if (TextUtils.isEmpty(result?.phonenumber)) {
            setting_tv_nobinding.setText("去绑定")
            setting_tv_nobinding.setTextColor(resources.getColor(R.color.colorRed))
        } else {
            setting_tv_nobinding.setText(result?.phonenumber)
            setting_tv_nobinding.setTextColor(resources.getColor(R.color.colorBlack))
        }
    }

    override fun getAuthenticationSuccess(result: AuthenticationInfoB?) {
        // Stored even when null; a null or unlisted auditStatus matches no branch below and leaves
        // label and badge as they were.
        authenticationInfo = result
        when (authenticationInfo?.auditStatus) {
            0 -> {
                setting_tv_noshiming.setText("未认证")
                setting_tv_noshiming.setTextColor(resources.getColor(R.color.colorBlack))
                sv_shiming.visibility = View.GONE
            }
            1 -> {
                setting_tv_noshiming.setText("审核中")
                setting_tv_noshiming.setTextColor(resources.getColor(R.color.colorAccentLow))
                sv_shiming.visibility = View.GONE
            }
            2 -> {
                // Approved: the badge is shown and the label carries realName instead of a status
                // word.
                sv_shiming.visibility = View.VISIBLE
                setting_tv_noshiming.setText(authenticationInfo?.realName)
                setting_tv_noshiming.setTextColor(resources.getColor(R.color.colorBlack))
            }
            3 -> {
                setting_tv_noshiming.setText("未通过，请重新提交")
                setting_tv_noshiming.setTextColor(resources.getColor(R.color.colorAccent))
                sv_shiming.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both lookups rerun on every resume so changes made in sub-screens show on return;
        // userInfo is reread from UserCenter at the same time.
        mPresenter.getAuthenticationInfo()
        mPresenter.getUserInfo()
        userInfo = UserCenter.userInfo
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("设置")
    }

    companion object {
        /**
         * The intent carries no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, SettingActivity::class.java)
    }

    override fun getLayoutResID(): Int = R.layout.activity_setting

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_real_name -> {
                // The branch reads auditStatus from authenticationInfo, as the label does, refreshed
                // on every return. A null authenticationInfo always starts step 1 empty.
                if (authenticationInfo?.auditStatus == 0) {
                    startActivity(RealNameStep1Activity.newIntent(context))
                } else if (authenticationInfo?.auditStatus == 1) {
                    // Statuses 1 and 2 open step 2 with the current info and the same flag 1;
                    // status 3 reopens step 1 carrying the earlier info.
                    startActivity(RealNameStep2Activity.newIntent(context, authenticationInfo!!,1))
                } else if (authenticationInfo?.auditStatus == 2) {
                    startActivity(RealNameStep2Activity.newIntent(context, authenticationInfo!!,1))
                } else if (authenticationInfo?.auditStatus == 3) {
                    startActivity(RealNameStep1Activity.newIntent(context, authenticationInfo!!))
                } else {
                    startActivity(RealNameStep1Activity.newIntent(context))
                }

            }
            R.id.rl_modify_pwd -> startActivity(ModifyPasswordActivity.newIntent(context))
            R.id.rl_modify_phone -> startActivity(ModifyPhoneActivity.newIntent(context))
            R.id.btn_logout -> {
                // Logging out is left entirely to UserCenter.logOut.
                UserCenter.logOut()
            }
            R.id.rl_score -> {
                openMark(this)
            }
            R.id.rl_feedback -> {
                startActivity(FeedbackActivity.newIntent(context))
            }
            R.id.rl_about_app -> {
                startActivity(AboutAppActivity.newIntent(context))
            }
            R.id.control_toggle -> {
                // 控制切换开关的声音
                var isVoiceOpen = UserCenter.userInfo!!.isVoiceSpeak
                if (isVoiceOpen) {
                    // The new value is the inverse of the stored flag, the icon is swapped to
                    // match, and the value is written back through UserCenter.saveVariable with
                    // isVoiceSpeak set inside its block.
                    isVoiceOpen = false;
                    iv_voice.setImageDrawable(resources.getDrawable(R.drawable.control_toggle_off))
                } else {
                    isVoiceOpen = true;
                    iv_voice.setImageDrawable(resources.getDrawable(R.drawable.control_toggle_on))
                }
                UserCenter.saveVariable {
                    isVoiceSpeak = isVoiceOpen
                }
            }
        }
    }

    override fun showRedDot(show: Boolean, checkVersion: CheckVersionB) {
        // checkVersion is cached whatever show is; show alone decides whether the dot appears and
        // so whether the version row acts.
        this.checkVersion = checkVersion
        if (show) {
            sv_red_dot.visible()
        } else {
            sv_red_dot.gone()
        }
    }
}
