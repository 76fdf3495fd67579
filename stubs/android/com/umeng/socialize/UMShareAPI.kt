// Stand-in for Umeng share (com.umeng.socialize, not served): UMShareAPI, the share/sign-in entry,
// keeping the config it is given.
package com.umeng.socialize

import android.content.Context

class UMShareAPI private constructor() {
    var config = UMShareConfig()
        private set

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    companion object {
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
