/*
 * Drives NotificationPushUtils under Robolectric with FCM RemoteMessages and checks what the
 * shadow NotificationManager received. Each test builds a fresh handler over the shared scope and
 * NetworkMonitor, so a state change made on appStatus reaches that handler. The image tests join
 * the children of job, so coroutines launched in that scope finish before the assertions run.
 */
package com.mitadex.book.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.NetworkMonitor
import app.util2.PreferencesUtils
import app.util2.RemoteLogger
import com.google.firebase.messaging.RemoteMessage
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.http.ApiClient
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationPushUtilsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val job = Job()
    /**
     * Unconfined starts launched coroutines at once on the calling thread. The Job is the parent
     * that the image tests join to wait for that work.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined + job)
    private val appStatus = NetworkMonitor(context)
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)
    /**
     * This is a complete payload. The second test shows that dropping the action key from it
     * suppresses the notification.
     */
    private val data = mapOf("msgid" to "m1", "title" to "New page", "content" to "Come and colour", "action" to "daily")

    /**
     * Builds the dependency chain the handler needs from real preference, config, API and logging
     * objects, sharing scope and appStatus with the test.
     */
    private fun utils(): NotificationPushUtils {
        val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
        val config = DeviceConfig(context, prefs, DebugSettings(context))
        val logger = RemoteLogger(scope, ApiClient(DeviceConfigHolder(config)), { config })
        return NotificationPushUtils(scope, appStatus, PushAnalyticsReporter(scope, logger), context)
    }

    private fun message(data: Map<String, String>) =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("fcm-1").setData(data).build()

    @Test
    fun messageBecomesNotificationThatOpensTheSplashWithIt() {
        utils().handlePushNotification(message(data))
        assertEquals(1, notifications.size())
        val notification = notifications.allNotifications[0]
        val channelId = context.getString(R.string.default_notification_channel_id)
        assertEquals(channelId, notification.channelId)
        assertNotNull(manager.getNotificationChannel(channelId))
        assertEquals("New page", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Come and colour", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.mitadex.book.activity.SimpleSplashActivity", intent.component!!.className)
        // PushMessage is compared by value. msgid comes from the data map, the second field from
        // the RemoteMessage id, and bigger is null when the payload has no bigger key.
        assertEquals(NotificationPushUtils.PushMessage("m1", "fcm-1", "New page", "Come and colour", "daily", bigger = null),
            intent.getSerializableExtra("push_message_object"))
    }

    @Test
    fun messageMissingAKeyPostsNothing() {
        utils().handlePushNotification(message(data - "action"))
        assertEquals(0, notifications.size())
    }

    @Test
    fun messageWhileTheAppIsStartedPostsNothing() {
        // The handler must treat onStart on the shared monitor as a started app. The owner throws
        // if its lifecycle is read, so this relies on onStart not reading it.
        appStatus.onStart(object : LifecycleOwner {
            override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
        })
        utils().handlePushNotification(message(data))
        assertEquals(0, notifications.size())
    }

    @Test
    fun imageBecomesLargeIconAndBigPicture() {
        // Encodes a blank 200x100 RGB image as PNG bytes for the server to return.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system choose a free port, which is read back from server.address when
        // building the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        try {
            val image = "http://127.0.0.1:${server.address.port}/p.png"
            utils().handlePushNotification(message(data + mapOf("image" to image, "bigger" to "true")))
            // Waits for every coroutine launched under job before stopping the server, so the
            // download can finish.
            runBlocking { job.children.forEach { it.join() } }
        } finally {
            server.stop(0)
        }
        // single also fails the test if more or fewer than one notification was posted.
        val notification = notifications.allNotifications.single()
        assertNotNull(notification.getLargeIcon())
        assertTrue(notification.extras.get(Notification.EXTRA_PICTURE) is Bitmap)
    }

    @Test
    fun imageThatFailsToLoadStillPostsTheNotification() {
        // The URL is expected not to load, and the notification must still be posted once loading
        // fails.
        utils().handlePushNotification(message(data + mapOf("image" to "http://127.0.0.1:9/none.png", "bigger" to "true")))
        runBlocking { job.children.forEach { it.join() } }
        assertEquals(1, notifications.size())
    }
}
