// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt): PushAgent.
// There is no push server here: the device token is made and kept on the device, aliases are kept on
// the device, and whoever plays the push service hands messages to messageHandler (a notification's
// tap to notificationClickHandler) through UHandler.handleMessage.
package com.umeng.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class PushAgent private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())
    private var handler: UHandler? = null

    val messageHandler: UHandler?
        get() = handler
    var notificationClickHandler: UHandler? = null

    fun setMessageHandler(handler: UHandler) {
        this.handler = handler
    }

    /** Counts an app start for Umeng's statistics, which have no server here. */
    fun onAppStart() {
    }

    fun register(callback: IUmengRegisterCallback) {
        val token = prefs.getString("device_token", null) ?: UUID.randomUUID().toString().replace("-", "")
            .also { prefs.edit().putString("device_token", it).apply() }
        main.post { callback.onSuccess(token) }
    }

    fun setAlias(alias: String, type: String, callback: UTrack.ICallBack) {
        prefs.edit().putString("alias_$type", alias).apply()
        main.post { callback.onMessage(true, alias) }
    }

    fun deleteAlias(alias: String, type: String, callback: UTrack.ICallBack) {
        val had = prefs.getString("alias_$type", null) == alias
        if (had) prefs.edit().remove("alias_$type").apply()
        main.post { callback.onMessage(had, alias) }
    }

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent =
            instance ?: PushAgent(context.applicationContext).also { instance = it }
    }
}
