/*
 * Adapts the Umeng UMAuthListener to optional Kotlin lambdas. On a completed third-party
 * authorization it reads the returned map, normalizes gender to "male", "female" or "unknown", and
 * passes an AuthResultB to the success callback. Errors pass the throwable's message to the fail
 * callback, and cancels invoke the cancel callback. Any callback left null is simply skipped.
 */
package com.pelvovel.sharesdk.interfaces

import android.util.Log
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.pelvovel.sharesdk.bean.AuthResultB

/**
 * @Description: 授权登录回调
 */
typealias SuccessCallBack = (AuthResultB) -> Unit
typealias FailCallBack = (String) -> Unit
typealias CancelCallBack = () -> Unit

class LoginAuthListener(
    private var successCallBack: SuccessCallBack?,
    private var failCallBack: FailCallBack? = null,
    private var cancelCallBack: CancelCallBack? = null
) : UMAuthListener {
    private val tag = "3login"

    override fun onStart(platform: SHARE_MEDIA) {
        Log.d(tag, "onStart")
    }

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
        Log.d(tag, "onComplete")
        Log.d(tag, "返回的数据=>$data")
        // openid and uid stay nullable here, so a missing key reaches AuthResultB as the text
        // "null" through toString(), not as an empty string.
        val openid = data["openid"]
        val uid = data["uid"]
        val name = data["name"] ?: ""
        val iconUrl = data["iconurl"] ?: ""
        // A missing gender defaults to "", so the result is then "unknown".
        val gender = data["gender"] ?: ""
        // "female" contains "male", so it has to be excluded from the male check
        val sex = when {
            // The Chinese characters are checked before the English words, so "男" gives "male" and
            // "女" gives "female".
            gender.contains("男") || (gender.contains("male") && !gender.contains("female")) -> {
                "male"
            }
            gender.contains("女") || gender.contains("female") -> {
                "female"
            }
            else -> {
                "unknown"
            }
        }
        successCallBack?.invoke(AuthResultB(uid.toString(), name, sex, iconUrl, openid.toString()))
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
        Log.d(tag, "onError")
        // A throwable without a message yields the text "null".
        failCallBack?.invoke(t.message.toString())
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
        Log.d(tag, "onCancel")
        cancelCallBack?.invoke()
    }
}
