/*
 * OkHttp interceptor that, for a logged-in user, runs the request and inspects a JSON response
 * body for status "8". On that status it posts the stored refresh token to a refresh endpoint,
 * saves the new token pair, and retries the original request with the new access_token header.
 * safeReadBody buffers the body and reads a copy, so the first response stays readable when it is
 * returned unchanged. Any JSON or runtime failure along the way falls back to the first response.
 */
package com.pelvovel.repository.net.core.intercepotor

import android.text.TextUtils
import com.google.gson.JsonParser
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.repository.repository.local.LocalAccountRepository
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException

class TokenCheckInterceptor : Interceptor {

    /**
     * Resolved on the first intercept call, not when the interceptor is built.
     */
    private val accountRepository: LocalAccountRepository by lazy {
        RepositoryFactory.local().accountRepository()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // 未登录情况 无需获取token
        if (!accountRepository.isLogin()) {
            // Without a stored user the request only passes through; no body is read and no
            // refresh is tried.
            return chain.proceed(chain.request().newBuilder().build())

        }

        val request = chain.request()
        // 首先返回执行一次
        val response = chain.proceed(request)
        // 读取服务器返回的结果
        val responseBody = response.body()!!
        // An empty string here means the body could not be read, had an unsupported charset or
        // looked binary, and the response is then returned as is.
        val result = safeReadBody(responseBody)

        var resp: Response? = null
        if (!TextUtils.isEmpty(result)) {
            try {
                val json = JSONObject(result)
                // A missing "status" key throws JSONException; org.json's getString turns a
                // numeric 8 into "8", so either form matches.
                val status = json.getString("status")
                // token过期：刷新token后重新请求
                if (status == "8") {
                    // The refresh call and the retry go only through the interceptors after this
                    // one, via the same chain.
                    val refreshBody = chain.proceed(refreshTokenRequest()).body()!!
                    val token = refreshBody.use { getToken(safeReadBody(it)) }
                    // The first response is closed because the retried response takes its place.
                    response.close()
                    resp = chain.proceed(request.newBuilder()
                            .removeHeader("access_token")
                            .addHeader("access_token", token).build())
                }
            } catch (e: JSONException) {
                // 返回内容不是JSON，直接返回原结果
            } catch (e: RuntimeException) {
                // 刷新结果不是所需的JSON（空、非JSON或缺少data），直接返回原结果
            }
        }
        // resp stays null unless a refresh and retry happened, so the first response is the result
        // in every other case.
        return resp ?: response
    }

    /**
     * 更新token
     */
    private fun getToken(result: String): String {

        // Parses JSON whose "data" field holds a JSON string, e.g.
        // {"data":"{\"refresh_token\":\"r1\",\"access_token\":\"a1\"}"} stores r1 and a1 and
        // returns a1; a missing field or wrong type throws a RuntimeException that intercept
        // catches.
        val jsonParser = JsonParser()
        val jsonElement = jsonParser.parse(result)
        val dataJsonObject = jsonElement.asJsonObject.get("data")
        // data 为JSON字符串，需再次解析
        val tokenObject = jsonParser.parse(dataJsonObject.asString).asJsonObject
        val refresh_token = tokenObject.get("refresh_token").asString
        val access_token = tokenObject.get("access_token").asString
        saveTokens(refresh_token, access_token)

        return access_token
    }

    /**
     * Updates both token fields on the stored user; if no user is stored, the fields are skipped
     * and setUser receives null.
     */
    private fun saveTokens(refresh_token: String, access_token: String) {
        var user = accountRepository.getUser()
        if (user != null) {
            user.refresh_token = refresh_token
        }
        if (user != null) {
            user.accessToken = access_token
        }
        accountRepository.setUser(user);
    }

    private fun refreshTokenRequest(): Request {

        // Needs a stored user with a non-null refresh_token; otherwise !! throws
        // NullPointerException, which intercept catches as a RuntimeException.
        val body = RequestBodyHelper()
                .addRaw("refresh_token", accountRepository.getUser()!!.refresh_token!!)
                .build()
        return Request.Builder()
                .url("https://core.service.example/api/refreshtoken")
                .header("Content-Type", "application/json")
                .post(body)
                .build()
    }

    private fun safeReadBody(responseBody: ResponseBody): String {
        val source = responseBody.source()
        try {
            source.request(Long.MAX_VALUE)  // Buffer the entire body
        } catch (e: IOException) {
            return ""
        }

        val buffer = source.buffer()

        // UTF-8 is used unless the content type names its own charset.
        var charset: Charset? = Charset.forName("utf-8")
        val contentType = responseBody.contentType()
        if (null != contentType) {
            try {
                charset = contentType.charset(Charset.forName("utf-8"))
            } catch (e: UnsupportedCharsetException) {
                return ""
            }
        }

        if (!isPlaintext(buffer)) {
            return ""
        }

        // Reading from a clone leaves the buffered bytes in the source, so the caller can still
        // consume the body.
        return buffer.clone().readString(charset!!)
    }

    /**
     * Looks at no more than the first 64 bytes and 16 code points; any control character other
     * than whitespace marks the body binary, e.g. a leading 0x00 gives false while
     * "{\"status\":..." gives true.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }

    }
}
