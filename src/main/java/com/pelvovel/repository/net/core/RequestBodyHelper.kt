package com.pelvovel.repository.net.core

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Builds a JSON request body, from fields added one by one or from a JSON string.
 */
class RequestBodyHelper {
    private val raw = linkedMapOf<String, Any>()

    fun addRaw(key: String, value: Any): RequestBodyHelper {
        raw[key] = value
        return this
    }

    fun build(): RequestBody = build(Gson().toJson(raw))

    fun build(json: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)
}
