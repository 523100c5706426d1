/*
 * Checks the app.server system property that HttpClients reads. Unset, a URL comes back unchanged.
 * Set, the app's host is swapped for the local server's, both in the rewritten URL and in the
 * requests the shared OkHttp client sends.
 */
package app.util2

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppServerSettingTest {

    /**
     * The property is process-wide, so it is cleared after each test to keep it from reaching the
     * other tests in the same JVM.
     */
    @After
    fun clear() {
        System.clearProperty("app.server")
    }

    @Test
    fun unsetLeavesTheUrl() {
        val url = "http://cdn.pages.example/zips/v2/number_opengl_v2/1500/p1.zip"
        assertEquals(url, HttpClients.appServerUrl(url))
    }

    @Test
    fun setSendsAppRequestsToTheServer() {
        val seen = ArrayList<String>()
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records the path and query of each request and answers 200 with an empty JSON object.
        server.createContext("/") { exchange ->
            seen.add(exchange.requestURI.toString())
            val body = "{}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty("app.server", "http://127.0.0.1:${server.address.port}")
            val url = "https://app2.service.example/napi/coloring/v9_3/mobi/art/daily?lang=en&page=0&size=100"
            assertEquals("http://127.0.0.1:${server.address.port}/napi/coloring/v9_3/mobi/art/daily?lang=en&page=0&size=100",
                HttpClients.appServerUrl(url))
            // The app's client applies the setting to every request it makes.
            HttpClients.factory.client.newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(200, it.code)
            }
            // Exactly one request reached the server, with the original path and query.
            assertEquals(listOf("/napi/coloring/v9_3/mobi/art/daily?lang=en&page=0&size=100"), seen)
        } finally {
            server.stop(0)
        }
    }
}
