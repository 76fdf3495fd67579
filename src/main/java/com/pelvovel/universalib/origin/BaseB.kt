package com.pelvovel.universalib.origin

import com.google.gson.Gson
import java.io.Serializable

/**
 * Base of every bean: serializable, and written as JSON by Gson.
 */
open class BaseB : Serializable {
    fun toJson(): String = Gson().toJson(this)
}
