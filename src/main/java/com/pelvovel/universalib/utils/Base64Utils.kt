/*
 * Wraps Android's Base64 with DEFAULT flags, turning strings or bytes into Base64 text and
 * decoding Base64 back into raw bytes.
 */
package com.pelvovel.universalib.utils

import android.util.Base64

/**
 * <pre>
 * desc   : Base64转换工具类
</pre> *
 */

object Base64Utils {

    fun encode64(strData: String): String {
        // Kotlin's toByteArray uses UTF-8, and DEFAULT adds padding and inserts line breaks in
        // long output.
        return String(Base64.encode(strData.toByteArray(), Base64.DEFAULT))
    }

    /**
     * **说明**<br></br>
     * 根据字节码获取base64字符串
     */
    fun encode64(binaryData: ByteArray): String {
        return String(Base64.encode(binaryData, Base64.DEFAULT))
    }

    fun decode64(binaryData: ByteArray) = Base64.decode(binaryData, Base64.DEFAULT)

    /**
     * Android's decode throws IllegalArgumentException on malformed input.
     */
    fun decode64(strData: String) = Base64.decode(strData, Base64.DEFAULT)

}
