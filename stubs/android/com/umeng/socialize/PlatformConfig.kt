// Stand-in for Umeng share (com.umeng.socialize, not served): PlatformConfig, the platforms' keys.
package com.umeng.socialize

object PlatformConfig {
    var weixinId: String? = null
        private set
    var weixinSecret: String? = null
        private set

    @JvmStatic
    fun setWeixin(id: String, secret: String) {
        weixinId = id
        weixinSecret = secret
    }
}
