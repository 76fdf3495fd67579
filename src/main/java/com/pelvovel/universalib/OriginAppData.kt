package com.pelvovel.universalib

import android.app.Application
import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

/**
 * Application base: keeps the application context for code that has none, and sets up logging.
 */
abstract class OriginAppData : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean = isDebug()
        })
    }

    abstract fun isDebug(): Boolean
}
