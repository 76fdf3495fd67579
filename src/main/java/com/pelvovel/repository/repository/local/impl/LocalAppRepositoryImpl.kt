/*
 * Keeps one share record as JSON in the preferences file named by Const.APPNAME. Reading creates
 * and stores a default record when none exists, so callers always get an object. saveShareStuff
 * reads the record, lets the caller change it, then writes it back, in that order. A single lazily
 * created instance is exposed through the companion.
 */
package com.pelvovel.repository.repository.local.impl

import com.google.gson.Gson
import com.pelvovel.repository.bean.base.AppSharePreB
import com.pelvovel.repository.net.Const
import com.pelvovel.repository.repository.local.LocalAppRepository
import com.pelvovel.universalib.OriginAppData

class LocalAppRepositoryImpl private constructor() : LocalAppRepository {
    private val SHAREAPP: String = "share_app"

    override fun clearAppShare() {
        val preferences = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        preferences.edit().remove(SHAREAPP).apply()
    }

    private fun setAppShare(share: AppSharePreB){
        val preferences = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        preferences.edit().putString(SHAREAPP,share.toJson()).apply()
    }

    override fun getAppShare(): AppSharePreB {
        val share = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0).getString(SHAREAPP, "")
        // On first use a new default AppSharePreB is saved before being returned, so later reads
        // parse that stored copy.
        if (share.isEmpty()) {
            val appSharePreB = AppSharePreB()
            setAppShare(appSharePreB)
            return appSharePreB
        } else {
            return Gson().fromJson(share, AppSharePreB::class.java)
        }
    }


    /**
     * The callback mutates the object in place and the write that follows saves those changes;
     * without it the edits would be lost.
     */
    override fun saveShareStuff(fn: (share: AppSharePreB) -> Unit) {
        val share = getAppShare()
        fn.invoke(share)
        setAppShare(share)
    }


    companion object {
        val instance: LocalAppRepository
            get() = lazyInstance
        private val lazyInstance: LocalAppRepositoryImpl by lazy {
            LocalAppRepositoryImpl()
        }
    }
}
