/*
 * Subclasses Umeng's click handler so that launch app, open URL, open activity and custom actions
 * each only log the message's raw payload. None of these overrides calls super, so none runs the
 * default behaviour.
 */
package com.pelvovel.lib.push.core

import android.content.Context
import com.orhanobut.logger.Logger
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.pelvovel.universalib.OriginAppData

open class MyUmengNotificationClickHandler : UmengNotificationClickHandler() {

    private val context: Context = OriginAppData.context

    override fun launchApp(context: Context, msg: UMessage?) {
        Logger.e("launchApp " + msg!!.raw.toString())
    }

    override fun openUrl(context: Context, msg: UMessage) {
        Logger.e("openUrl "+msg.raw.toString())
    }

    override fun openActivity(context: Context, msg: UMessage) {
        Logger.e("openActivity "+msg.raw.toString())
    }

    override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        Logger.e("dealWithCustomAction " + msg!!.raw.toString())
    }

    override fun dismissNotification(context: Context?, uMessage: UMessage?) {
        // Unlike the other overrides, dismissal keeps the library's default handling and then
        // logs.
        super.dismissNotification(context, uMessage)
        Logger.e("dismissNotification " + uMessage!!.raw.toString())
    }
}
