// Stand-in for Umeng share (com.umeng.socialize, not served): ShareAction. The platforms' share
// clients come with Umeng's SDK, which can't be had here, so a share answers its listener with an
// error.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMedia

class ShareAction(private val activity: Activity) {
    private var platform = SHARE_MEDIA.WEIXIN
    private var media: BaseMedia? = null
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(media: BaseMedia): ShareAction = apply { this.media = media }

    fun setCallback(listener: UMShareListener): ShareAction = apply { this.listener = listener }

    fun share() {
        listener?.run {
            onStart(platform)
            onError(platform, UnsupportedOperationException("no $platform share client in this build"))
        }
    }
}
