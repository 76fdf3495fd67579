/*
 * Screen where the user rebinds their phone number. Each click reads the number, and the code when
 * confirming, from the inputs, checks they are non-empty and passes them to the presenter. The
 * presenter reports back through two callbacks. getCodeSuccess locks the code button and starts a
 * handler-driven countdown. modifySuccess shows a toast and saves the number into UserCenter. The
 * phone field carries the number read at the last click into that save.
 */
package com.dorsatix.business.module.userinfo.modify.phone

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View

import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

import kotlinx.android.synthetic.main.activity_modify_phone.*

/**
 * 修改绑定手机号界面
 */
class ModifyPhoneActivity : BaseViewActivity(), ModifyPhoneContract.View, View.OnClickListener {

    // Seconds left on the code button; the handler counts it down and puts it back to 60 once it
    // reaches zero, ready for the next request.
    private var count = 60
    // Built on first use, so the presenter is only created once a click calls it.
    private val mPresenter: ModifyPhonePresenterImpl by lazy { ModifyPhonePresenterImpl(this) }
    private var userInfoB: UserInfoB? = UserCenter.getUserInfo()
    var phone:String=""

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

    }

    override fun onDestroy() {
        // Drops any pending countdown message so the handler does not keep rescheduling itself or
        // touch the views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * 修改手机号成功
     */
    override fun modifySuccess() {
        toast("修改绑定手机号成功")
        // The qualified this reads the activity's phone field, which each click refreshes from
        // et_phone, rather than a member of the block's receiver.
        UserCenter.saveVariable {
            phonenumber=this@ModifyPhoneActivity.phone
        }
    }

    /**
     * 获取验证码成功
     */
    override fun getCodeSuccess() {
        // Stays disabled until the countdown ends, so the button cannot request another code
        // meanwhile.
        btn_code.isEnabled = false
        //发送消息，开启倒计时
        mHandler.sendEmptyMessage(0)

    }

    /**
     * 获取验证码的倒计时任务
     */
    private val mHandler = object : Handler() {
        // Each message shows the count, schedules the next one a second later and then decrements.
        // The first shows 60s, the sixtieth shows 1s and leaves count at 0. The message a second
        // after that takes the else branch, resetting count to 60 and re-enabling the button.
        override fun handleMessage(msg: Message) {
            if (count > 0) {
                // Guards the synthetic view reference in case it is null when a delayed message
                // arrives.
                if (btn_code != null) {
                    btn_code.text = "$count" + "s"
                }
                sendEmptyMessageDelayed(0, 1000)
                count--
            } else {
                count = 60
                if (btn_code != null) {
                    btn_code.isEnabled = true
                    btn_code.text = "发送验证码"
                }
            }
        }
    }

    /**
     * init toolbar
     */
    private fun initToolBar() {
        //设置状态栏的颜色
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("修改绑定手机号")
    }

    /**
     * 点击事件
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(v: View?) {
        when (v!!.id) {


            R.id.btn_code -> {
                phone=et_phone.text.toString()
                if (TextUtils.isEmpty(phone)){
                    toast("请输入手机号")
                    return
                }
                //获取验证码
                mPresenter.sendCode(phone)
            }

            R.id.btn_confirm -> {
                phone=et_phone.text.toString()
                if (TextUtils.isEmpty(phone)){
                    toast("请输入手机号")
                    return
                }
                // Both inputs must be non-empty before the presenter is called; no other
                // validation happens here.
                val code = et_code.text.toString()
                if (TextUtils.isEmpty(code)){
                    toast("请输入验证码")
                    return
                }
                mPresenter.modifyPhone(code,phone)
            }
        }

    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ModifyPhoneActivity::class.java)
    }

    override fun getLayoutResID(): Int = R.layout.activity_modify_phone
}
