// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt): what a
// tap on a push notification does, by the message's after_open.
package com.umeng.message

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.umeng.message.entity.UMessage

open class UmengNotificationClickHandler : UHandler {

    override fun handleMessage(context: Context, msg: UMessage) {
        dismissNotification(context, msg)
        when (msg.afterOpen) {
            "go_url" -> openUrl(context, msg)
            "go_activity" -> openActivity(context, msg)
            "go_custom" -> dealWithCustomAction(context, msg)
            else -> launchApp(context, msg)
        }
    }

    open fun launchApp(context: Context, msg: UMessage?) {
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    open fun openUrl(context: Context, msg: UMessage) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun openActivity(context: Context, msg: UMessage) {
        context.startActivity(Intent().setClassName(context, msg.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A custom action means what the app makes of it. */
    open fun dealWithCustomAction(context: Context?, msg: UMessage?) {
    }

    open fun dismissNotification(context: Context?, uMessage: UMessage?) {
        if (context == null || uMessage == null) return
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(uMessage.notificationId)
    }
}
