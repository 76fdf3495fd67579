/*
 * Stores the user and profile records as JSON strings in the shared preferences file named by
 * Const.APPNAME, under two separate keys. Reads parse the stored string with Gson and return null
 * when the key is missing or empty. Each method opens the preferences itself, and writes use
 * apply, so they are visible to later reads at once while disk writes happen in the background.
 * One lazily created instance is exposed through the companion.
 */
package com.pelvovel.repository.repository.local.impl

import android.text.TextUtils
import com.google.gson.Gson
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.net.Const
import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.universalib.OriginAppData

class LocalAccountRepositoryImpl private constructor() : LocalAccountRepository {
    private val SHARE_USER: String = "share_user"
    private val SHARE_USER_INFO: String = "share_user_info"

    /**
     * Each call parses a new object, so changing a returned user has no effect until it is passed
     * to setUser.
     */
    override fun getUser(): UserB? {
        val jsonUser = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
            .getString(SHARE_USER, "")
        return if (TextUtils.isEmpty(jsonUser)) {
            null
        } else {
            Gson().fromJson(jsonUser, UserB::class.java)
        }
    }

    /**
     * True whenever any non-empty user JSON is stored, whatever the tokens inside it hold.
     */
    override fun isLogin(): Boolean {
        return getUser() != null
    }

    override fun setUser(user: UserB?) {
        val shared = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        // Passing null writes null, which SharedPreferences treats as removing the key, so getUser
        // then returns null.
        shared.edit().putString(SHARE_USER, user?.toJson()).apply()
    }

    override fun clearUser() {
        val shared = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        // Removes only the user record; the profile record under its own key remains.
        shared.edit().remove(SHARE_USER).apply()
    }

    override fun clearUserInfo() {
        val shared = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        shared.edit().remove(SHARE_USER_INFO).apply()
    }

    override fun setUserInfo(user: UserInfoB) {
        val shared = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
        shared.edit().putString(SHARE_USER_INFO, user.toJson()).apply()
    }

    override fun getUserInfo(): UserInfoB? {
        val jsonUserInfo = OriginAppData.context.getSharedPreferences(Const.APPNAME, 0)
            .getString(SHARE_USER_INFO, "")
        return if (TextUtils.isEmpty(jsonUserInfo)) {
            null
        } else {
            Gson().fromJson(jsonUserInfo, UserInfoB::class.java)
        }
    }

    companion object {
        val instance: LocalAccountRepository
            get() = lazyInstance
        /**
         * Kotlin's default lazy is synchronized, so every caller of instance gets the same object.
         */
        private val lazyInstance: LocalAccountRepositoryImpl by lazy {
            LocalAccountRepositoryImpl()
        }
    }
}
