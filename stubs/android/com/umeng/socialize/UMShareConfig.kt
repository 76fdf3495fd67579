// Stand-in for Umeng share (com.umeng.socialize, not served): UMShareConfig.
package com.umeng.socialize

class UMShareConfig {
    var needAuthOnGetUserInfo = false
        private set

    fun isNeedAuthOnGetUserInfo(need: Boolean): UMShareConfig {
        needAuthOnGetUserInfo = need
        return this
    }
}
