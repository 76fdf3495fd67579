/*
 * Tells the user the outcome of a share through a toast on the given activity: success, failure
 * with the throwable's message appended, or cancellation. The start callback does nothing.
 */
package com.pelvovel.sharesdk

import android.app.Activity
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.pelvovel.universalib.ktx.toast

class ShareListener(val activity: Activity) : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA) {
        toast(activity, "分享成功")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        toast(activity, "分享失败 " + t.message)
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        toast(activity, "分享取消")
    }

    override fun onStart(platform: SHARE_MEDIA) {

    }
}
