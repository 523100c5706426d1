/*
 * Checks that a received push reaches the server's event log. A JDK HttpServer on a local port
 * records each request's path and body, and the app.server property points the ApiClient at it.
 * PushAnalyticsReporter, through RemoteLogger, posts the event. The test waits for one recorded
 * post, then checks its path and JSON fields. The property is cleared after each test so it does
 * not carry into later tests.
 */
package com.mitadex.book.push

import android.app.Application
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteLogger
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.http.ApiClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushAnalyticsReporterTest {

    @After
    fun clear() {
        System.clearProperty("app.server")
    }

    @Test
    fun receivedPushGoesToTheEventLog() {
        val posts = LinkedBlockingQueue<String>()
        // Port 0 lets the OS pick a free port; the real port is read back from server.address for
        // the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            posts.add(ex.requestURI.path + " " + ex.requestBody.readBytes().decodeToString())
            // Length 2 matches the two bytes of "{}" written on the next line.
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        try {
            System.setProperty("app.server", "http://127.0.0.1:${server.address.port}")
            val context: Application = RuntimeEnvironment.getApplication()
            val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
            val config = DeviceConfig(context, prefs, DebugSettings(context)).apply { uid = "u1" }
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            val reporter = PushAnalyticsReporter(scope, RemoteLogger(scope, ApiClient(DeviceConfigHolder(config)), { config }))
            reporter.onPushReceived(NotificationPushUtils.PushMessage("m1", "fcm-1", "t", "c", "daily"), false)
            // The post is sent from the reporter's Default-dispatcher scope, off the test thread,
            // so poll waits up to 10 s. If nothing arrives, poll gives null and the !! fails the
            // test.
            val post = posts.poll(10, TimeUnit.SECONDS)!!
            assertTrue(post, post.startsWith("/napi/event "))
            for (field in listOf("\"type\":\"message_receive\"", "\"msgid\":\"m1\"", "\"fcmid\":\"fcm-1\"", "\"started\":false", "\"uid\":\"u1\"")) {
                assertTrue(post, post.contains(field))
            }
        } finally {
            server.stop(0)
        }
    }
}
