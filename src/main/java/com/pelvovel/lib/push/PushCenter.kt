/*
 * Wraps the Umeng push agent in a singleton. init installs a message handler and a click handler.
 * Each logs the incoming or tapped notification and then passes it to the optional
 * notificationReceiveHandler or notificationClickHandler callbacks. init also registers the device
 * and keeps the returned token in deivceToken. setAlias and deleteAlias bind or unbind an alias of
 * a given type on the same agent and only log the outcome. The callback properties are read when a
 * message arrives, not during init, so they can be assigned before or after init runs.
 */
package com.pelvovel.lib.push

import android.content.Context
import com.orhanobut.logger.Logger
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.UTrack
import com.umeng.message.entity.UMessage

object PushCenter {

    /**
     * Holds the token from the last successful registration and stays empty until onSuccess runs.
     */
    private var deivceToken: String = ""

    fun init(context: Context, channel: String = "uMeng") {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.setMessageHandler(object : UmengMessageHandler() {
            override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                // The super call keeps the library's default notification handling before the app
                // hook runs.
                super.dealWithNotificationMessage(context, msg)
                Logger.e("notification Receive ${msg?.custom}")
                notificationReceiveHandler?.invoke(msg!!)
            }
        })
        pushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                super.dealWithCustomAction(context, msg)
                Logger.e("notification Click ${msg?.custom}")
                notificationClickHandler?.invoke(msg!!)
            }
        }
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                PushCenter.deivceToken = deviceToken
                Logger.e("Umeng Push 注册成功 id=${deviceToken}")
            }

            override fun onFailure(s: String, s1: String) {
                Logger.e("Umeng Push 注册失败 id=${s} message=${s1}")
            }
        })
    }

    /**
     * The result comes back asynchronously in the callback, and a failure is logged without the
     * returned message.
     */
    fun setAlias(context: Context, alias: String, aliasType: String) {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.setAlias(alias, aliasType, object : UTrack.ICallBack {
            override fun onMessage(isSuccess: Boolean, message: String?) {
                if (isSuccess) {
                    Logger.e("Umeng Push 设置别名 成功 alias=$alias aliasType=$aliasType")
                } else {
                    Logger.e("Umeng Push 设置别名 失败")
                }
            }
        })
    }

    fun deleteAlias(context: Context, alias: String, aliasType: String) {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.deleteAlias(alias, aliasType, object : UTrack.ICallBack {
            override fun onMessage(isSuccess: Boolean, message: String?) {
                if (isSuccess) {
                    Logger.e("Umeng Push 删除别名 成功 alias=$alias aliasType=$aliasType")
                } else {
                    Logger.e("Umeng Push 删除别名 失败")
                }
            }
        })
    }

    /**
     * Optional app hooks that are looked up on each event; when one is null, the handlers
     * installed by init only log.
     */
    var notificationReceiveHandler: ((UMessage) -> Unit)? = null
    var notificationClickHandler: ((UMessage) -> Unit)? = null

}
