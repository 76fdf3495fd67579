/*
 * Short toasts with a given context or with the application context.
 */
package com.pelvovel.universalib.ktx

import android.content.Context
import android.widget.Toast
import com.pelvovel.universalib.OriginAppData

/**
 * Needs OriginAppData.onCreate to have run first.
 */
fun Any.toast(message: CharSequence?) = toast(OriginAppData.context, message)

fun toast(context: Context, message: CharSequence?) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
