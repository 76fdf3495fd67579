package com.pelvovel.repository.net.core

import com.google.gson.JsonParser
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import java.io.IOException

/**
 * Turns a failed request into the code and message the observers read. An HTTP error keeps its
 * status code and the "message" of its JSON body; other failures have code -1.
 */
class ErrorHandler(private val e: Throwable) {

    fun getErrorMessage(): ErrorResponse = when (e) {
        is HttpException -> ErrorResponse(e.code(), bodyMessage(e) ?: e.message())
        is IOException -> ErrorResponse(-1, "网络连接失败")
        else -> ErrorResponse(-1, "请求失败")
    }

    private fun bodyMessage(e: HttpException): String? = try {
        JsonParser().parse(e.response().errorBody()!!.string()).asJsonObject.get("message").asString
    } catch (x: Exception) {
        null
    }

    class ErrorResponse(val errorCode: Int, val errorMessage: String)
}
