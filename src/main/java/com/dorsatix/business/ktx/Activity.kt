package com.dorsatix.business.ktx

import android.app.Activity
import android.content.Intent

/**
在 BaseViewActivity 的 afterViewAttach 第一行使用这个方法, 若 Activity 是被带到前台的则关闭它并返回 false
 */
fun Activity.isOnTaskRoot(): Boolean {
    // A brought-to-front launch finishes this instance and returns false.
    val isBroughtToFront = (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
    if (isBroughtToFront) {
        finish()
        return false
    }
    return true
}
