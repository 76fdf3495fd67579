// Stand-in for Umeng share (com.umeng.socialize, not served): what UMWeb, UMImage and UMMin share.
package com.umeng.socialize.media

abstract class BaseMedia {
    var title: String = ""
    var description: String = ""
    var thumbImage: UMImage? = null
        private set

    fun setThumb(thumb: UMImage) {
        thumbImage = thumb
    }
}
