package com.pelvovel.universalib.ktx

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import java.io.File

fun Context.dip2px(dpValue: Float): Int = (dpValue * resources.displayMetrics.density + 0.5f).toInt()

/** Screen height less the status bar, in px. */
fun getScreeContentHeight(context: Context): Int {
    val res = context.resources
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    return res.displayMetrics.heightPixels - if (id > 0) res.getDimensionPixelSize(id) else 0
}

private fun externalCache(context: Context): File? =
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) context.externalCacheDir else null

private fun sizeOf(file: File?): Long = when {
    file == null || !file.exists() -> 0
    file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0
    else -> file.length()
}

/** Size of the app's internal and external cache, as "12K", "3.40M" or "1.20G". */
fun getTotalCacheSize(context: Context): String {
    val kb = (sizeOf(context.cacheDir) + sizeOf(externalCache(context))) / 1024.0
    return when {
        kb < 1024 -> "${kb.toInt()}K"
        kb < 1024 * 1024 -> String.format("%.2fM", kb / 1024)
        else -> String.format("%.2fG", kb / 1024 / 1024)
    }
}

/** Deletes everything in the app's internal and external cache directories. */
fun clearAllCache(context: Context) {
    listOf(context.cacheDir, externalCache(context)).forEach { dir ->
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}

/** Opens this app's page in the installed app market. */
fun openMark(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        toast(context, "没有找到应用市场")
    }
}

/** Opens the system settings page of this app (where permissions are granted). */
fun Context.openAppInfoPage() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
