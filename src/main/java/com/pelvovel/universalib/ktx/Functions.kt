package com.pelvovel.universalib.ktx

import android.content.Context
import android.widget.TextView

// Plain-function forms of extensions kept in other files (same JVM signatures can't share a file).

fun dip2px(context: Context, dpValue: Float): Int = context.dip2px(dpValue)

fun getContent(textView: TextView): String = textView.getContent()

fun utc2Local(utcTime: String, pattern: String): String = utcTime.utc2Local(pattern)
