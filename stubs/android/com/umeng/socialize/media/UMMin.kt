// Stand-in for Umeng share (com.umeng.socialize, not served): a WeChat mini program to share.
package com.umeng.socialize.media

class UMMin(val url: String) : BaseMedia() {
    var miniPath: String = ""
    var miniUserName: String = ""

    fun setPath(path: String) {
        miniPath = path
    }

    fun setUserName(userName: String) {
        miniUserName = userName
    }
}
