/*
 * Device brand and model as reported by android.os.Build.
 */
package com.pelvovel.universalib.ktx

import android.os.Build

fun getDeviceBrand(): String = Build.BRAND

fun getSystemModel(): String = Build.MODEL
