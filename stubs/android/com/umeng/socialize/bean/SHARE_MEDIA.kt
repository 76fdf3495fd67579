// Stand-in for Umeng share (com.umeng.socialize, not served): the share platforms (WeChat alone is
// set up by the app).
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
