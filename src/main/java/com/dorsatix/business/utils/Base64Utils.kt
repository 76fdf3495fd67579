package com.dorsatix.business.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Images carried as base64 text, decoded by universalib's Base64Utils.
 */
object Base64Utils {

    /**
     * Null when the bytes are not an image. A "data:image/...;base64," prefix is skipped.
     */
    fun base64ToBitmap(base64: String): Bitmap? {
        val bytes = com.pelvovel.universalib.utils.Base64Utils.decode64(base64.substringAfter("base64,"))
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
