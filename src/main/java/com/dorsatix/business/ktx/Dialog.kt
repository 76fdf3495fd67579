/*
 * Shows a non-cancelable dialog that asks the user to grant a missing permission. The positive
 * button opens the app info page through openAppInfoPage and then runs the caller's optional
 * callback. The negative button only runs its own optional callback.
 */
package com.dorsatix.business.ktx

import android.support.v4.content.ContextCompat
import android.view.ContextThemeWrapper

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.R
import com.pelvovel.universalib.ktx.openAppInfoPage

/**
 * Both listeners default to null, in which case their button does nothing beyond what
 * MaterialDialog does itself.
 */
fun ContextThemeWrapper.showMissingPermissionDialog(
    permissionTips: String = "没有此权限讲无法正常使用软件!\n是否要获取此权限？",
    positiveListener: (() -> Unit)? = null,
    negativeListener: (() -> Unit)? = null
) {
    // cancelable(false) means back-press and outside taps are ignored, so the dialog closes only
    // through one of the two buttons.
    MaterialDialog.Builder(this)
        .cancelable(false)
        .backgroundColor(ContextCompat.getColor(this, R.color.white))
        .title("提示")
        .content("$permissionTips")
        .positiveText("去开启")
        .negativeText("知道了")
        // 点击了是
        .onPositive { _: MaterialDialog, _: DialogAction ->
            openAppInfoPage()
            // This runs after openAppInfoPage has been called, so the caller's callback comes
            // after the settings page is requested.
            positiveListener?.invoke()
        }
        .onNegative { _: MaterialDialog, _: DialogAction ->
            negativeListener?.invoke()
        }
        .show()
}
