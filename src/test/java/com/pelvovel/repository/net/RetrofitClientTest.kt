/*
 * Starts a local HttpServer before each test and points backend.url at it, so calls built from
 * RetrofitClient.default reach a handler that records the last request's URI and headers for the
 * assertions. The handler answers 401 for /api/business/merchant/ and 200 for every other path,
 * with the same JSON body either way. The failure test relies on getUserInfo being the call that
 * reaches that 401 path.
 */
package com.pelvovel.repository.net

import android.app.Application
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.universalib.OriginAppData
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.InetSocketAddress

/**
 * RetrofitClient.default against a server on 127.0.0.1 named by backend.url: the request keeps
 * path and query, TokenAddInterceptor adds the Bearer token only for a stored user, and a failed
 * call reaches the observers as ErrorHandler's code and message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitClientTest {
    /**
     * Port 0 lets the OS choose a free port, and setUp reads the chosen one back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var uri = ""
    /**
     * uri and headers are written on the server's handler thread and read after the call
     * completes, so each holds the values from the most recent request.
     */
    private var headers = Headers()
    /**
     * This is a getter, so the service is built again from RetrofitClient.default on every access,
     * after setUp has set backend.url.
     */
    private val api get() = RetrofitClient.default.create(RemoteAccountRepository::class.java)

    @Before
    fun setUp() {
        OriginAppData.context = RuntimeEnvironment.getApplication()
        server.createContext("/") {
            uri = it.requestURI.toString()
            headers = it.requestHeaders
            val status = if (it.requestURI.path == "/api/business/merchant/") 401 else 200
            val body = """{"status":$status,"message":"登录已失效","data":"x"}""".toByteArray()
            it.sendResponseHeaders(status, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        // The property is set after start(), once the bound port is known.
        System.setProperty("backend.url", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        // The property is cleared so it does not carry over into other tests that run in the same
        // JVM.
        System.clearProperty("backend.url")
        server.stop(0)
    }

    @Test
    fun requestGoesToBackendUrlWithTokenOfStoredUser() {
        // blockingFirst waits for the response, so uri and headers are filled in before the
        // asserts run.
        api.getCode("13800000000").blockingFirst()
        assertEquals("/api/phone/code?phone=13800000000", uri)
        assertEquals("core.sampleshop.example", headers.getFirst("X-Forwarded-Host"))
        assertNull(headers.getFirst("Authorization"))

        // Storing a user makes the next request carry that user's token.
        RepositoryFactory.local().accountRepository().setUser(UserB("tok"))
        api.getCode("13800000000").blockingFirst()
        assertEquals("Bearer tok", headers.getFirst("Authorization"))
    }

    @Test
    fun failuresBecomeCodeAndMessage() {
        // test() subscribes and awaitDone waits up to 5 seconds; errors()[0] throws
        // IndexOutOfBoundsException if the call ended without an error.
        val error = api.getUserInfo().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).errors()[0]
        val response = ErrorHandler(error).getErrorMessage()
        // Both values come from the 401 response the handler sent: its HTTP status and the body's
        // message field.
        assertEquals(401, response.errorCode)
        assertEquals("登录已失效", response.errorMessage)

        // An IOException has no HTTP response behind it and maps to code -1.
        assertEquals(-1, ErrorHandler(IOException()).getErrorMessage().errorCode)
    }
}
