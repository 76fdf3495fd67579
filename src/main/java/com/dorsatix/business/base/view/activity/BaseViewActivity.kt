/*
 * Base activity that starts the push agent in the hook that runs before the view is attached, then
 * locks portrait orientation and registers with EventBusPro in the hook that runs after. It
 * reports resume and pause to MobclickAgent, resumes or pauses Glide requests along with the
 * activity, and unregisters from EventBusPro on destroy.
 */
package com.dorsatix.business.base.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.pelvovel.universalib.helper.EventBusPro
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.BaseActivity

abstract class BaseViewActivity: BaseActivity(), BaseView {
    /**
     * Final, so subclasses cannot drop the push start-up.
     */
    final override fun beforeViewAttachBaseViewAction(savedInstanceState: Bundle?) {
        PushAgent.getInstance(this).onAppStart()
    }

    final override fun afterViewAttachBaseViewAction(savedInstanceState: Bundle?) {
        // Each step has its own try, so a failed orientation change still lets EventBusPro
        // registration run; both exceptions are ignored.
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }catch (e : Exception){}
        try {
            EventBusPro.register(this)
        }catch (e : Exception){}
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        Glide.with(this).resumeRequests() //圖片載入
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        Glide.with(this).pauseRequests() //暫停載入
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBusPro.unregister(this)
        }catch (e : Exception){}
    }
}
