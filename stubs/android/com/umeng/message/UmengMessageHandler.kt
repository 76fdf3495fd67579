// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt): the
// message handler. A notification message is shown as a system notification.
package com.umeng.message

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.umeng.message.entity.UMessage

open class UmengMessageHandler : UHandler {

    override fun handleMessage(context: Context, msg: UMessage) {
        dealWithNotificationMessage(context, msg)
    }

    open fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        if (context == null || msg == null) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("umeng_push", "Push", NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, "umeng_push")
        } else Notification.Builder(context)
        val icon = context.applicationInfo.icon
        builder.setSmallIcon(if (icon != 0) icon else android.R.drawable.stat_notify_chat)
            .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
        manager.notify(msg.notificationId, builder.build())
    }
}
