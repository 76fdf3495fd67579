package com.pelvovel.universalib.ktx

import com.pelvovel.universalib.OriginAppData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads a UTC time in ISO 8601 form ("2024-05-01T08:30:00", anything after the seconds such as
 * ".000Z" is ignored) and writes it in the device's time zone with pattern.
 */
fun String.utc2Local(pattern: String): String {
    val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    utc.timeZone = TimeZone.getTimeZone("UTC")
    return SimpleDateFormat(pattern, Locale.getDefault()).format(utc.parse(this)!!)
}

/** The receiver is a time in milliseconds. */
fun Long.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/** Compares dotted version numbers part by part as numbers, so "1.2.10" comes after "1.2.4". */
fun String.compareVersion(other: String): Int {
    val mine = split(".")
    val theirs = other.split(".")
    for (i in 0 until maxOf(mine.size, theirs.size)) {
        val order = (mine.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(theirs.getOrNull(i)?.toIntOrNull() ?: 0)
        if (order != 0) return order
    }
    return 0
}

/** Masks the middle four digits of a mobile number: 13800000000 -> 138****0000. */
fun hideMobileNo(phone: String): String = phone.replaceRange(3, 7, "****")

/** Adds "http://" to an address that has no scheme; null gives "". */
fun String?.addHttpStart(): String = when {
    this.isNullOrBlank() -> ""
    startsWith("http://") || startsWith("https://") -> this
    else -> "http://$this"
}

/** True, after toasting message, when the receiver is null or empty. */
fun String?.checkIsNullAndToast(message: String): Boolean {
    if (isNullOrEmpty()) toast(OriginAppData.context, message)
    return isNullOrEmpty()
}

/** True, after toasting message, when the receiver is false. */
fun Boolean.checkIsFalseAndToast(message: String): Boolean {
    if (!this) toast(OriginAppData.context, message)
    return !this
}
