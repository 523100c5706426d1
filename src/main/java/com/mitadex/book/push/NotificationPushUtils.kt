/*
 * Turns an incoming Firebase data message into a PushMessage, reports it to analytics, and posts a
 * system notification only when appStatus.isStarted is false. The handler validates the payload
 * and launches two independent coroutines, one on the analytics scope and one on appScope, with no
 * ordering between them. showNotification builds a one-shot PendingIntent to a splash activity
 * that carries the message, ensures the channel exists on Android O and later, optionally attaches
 * an image, and posts the notification.
 */
package com.mitadex.book.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.util2.NetworkMonitor
import app.util2.OptimizedBitmapLoader
import com.google.firebase.messaging.RemoteMessage
import com.mitadex.art.puzzle.color.by.number.R
import compat.NotificationChannels
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Serializable
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NotificationPushUtils(
    private val appScope: CoroutineScope,
    private val appStatus: NetworkMonitor,
    private val pushAnalytics: PushAnalyticsReporter,
    @ApplicationContext private val appContext: Context,
) {

    /**
     * A message with an empty data map, or lacking any of msgid, title, content or action, is
     * dropped without an analytics event. The bigger key goes through toBoolean, so "true" in any
     * case gives true, any other text gives false, and a missing key gives null.
     */
    fun handlePushNotification(message: RemoteMessage) {
        val data = if (message.data?.isNotEmpty() == true) {
            val missKeys = listOf("msgid", "title", "content", "action")
                .filterNot { message.data.containsKey(it) }
            if (missKeys.isEmpty()) {
                PushMessage(
                    msgid = message.data["msgid"]!!,
                    fcmid = message.messageId.orEmpty(),
                    title = message.data["title"]!!,
                    content = message.data["content"]!!,
                    action = message.data["action"]!!,
                    image = message.data["image"],
                    bigger = message.data["bigger"]?.toBoolean(),
                    param = message.data["param"],
                    extend = message.data["extend"]
                )
            } else null
        } else null

        data?.also { push ->
            val started = appStatus.isStarted
            pushAnalytics.scope.launch {
                pushAnalytics.onPushReceived(push, started)
            }
            // show the notification only when the app is not started
            if (!started) appScope.launch { showNotification(push) }
        }
    }


    /**
     * Sent as a Serializable extra, so the receiving activity must read it with the same key and
     * class.
     */
    data class PushMessage(
        var msgid: String,
        var fcmid: String? = null,
        var title: String,
        var content: String,
        var action: String,
        var image: String? = null,
        var bigger: Boolean? = false,
        var param: String? = null,
        var extend: String? = null,
    ) : Serializable

    private suspend fun showNotification(data: PushMessage) {
        // The millisecond clock, truncated to Int, serves as both the PendingIntent request code
        // and the notification id, so pushes posted in different milliseconds neither replace each
        // other nor share an intent.
        val notificationId = System.currentTimeMillis().toInt()
        val context = appContext
        val intent = Intent().setClassName(context, "com.mitadex.book.activity.SimpleSplashActivity").apply {
            putExtra("push_message_object", data as Serializable)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_IMMUTABLE is mandatory on Android 12 and later; FLAG_ONE_SHOT lets the intent fire
        // only once.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // channel
        val channelId = context.getString(R.string.default_notification_channel_id)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating one with an id that already exists keeps the
        // existing channel rather than adding a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannels.create(
                channelId,
                context.getString(R.string.app_name)
            )
            notificationManager.createNotificationChannel(channel)
        }

        // notification
        val notifyBuilder = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(
                if (data.title.isEmpty()) context.getString(R.string.app_name)
                else data.title
            )
            setSmallIcon(R.drawable.palette_solid_full)
            setColor(ContextCompat.getColor(context, R.color.notification_icon_bg_color))
            setContentText(data.content)
            setAutoCancel(true)
            setContentIntent(pendingIntent)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            // Without an image URL the notification is text only; if the loader returns null, that
            // icon or style is skipped.
            data.image?.also { url ->
                val largeIconSize = context.resources
                    .getDimensionPixelSize(R.dimen.notification_large_icon_size)
                OptimizedBitmapLoader.loadOptimizedBitmapDonUpScaleAndKeepAspect(context, url, largeIconSize)
                    ?.also { setLargeIcon(it) }
                if (data.bigger == true) {
                    val widthPx = appContext.resources.displayMetrics.widthPixels
                    val heightPx = appContext.resources.displayMetrics.heightPixels
                    val maxSize = min(widthPx, heightPx)
                    // Example: a 1080x2400 screen gives min 1080 and a big-picture bound of 864
                    // px, loaded separately from the smaller large icon.
                    val largerSize = (maxSize * 0.8f).toInt() // 80%
                    OptimizedBitmapLoader.loadOptimizedBitmapDonUpScaleAndKeepAspect(context, url, largerSize)
                        ?.also {
                            val bigPictureStyle = NotificationCompat.BigPictureStyle().run {
                                bigPicture(it)
                            }
                            setStyle(bigPictureStyle)
                        }
                }
            }
        }

        // Any exception thrown while posting is discarded, so a failed notify leaves neither a
        // notification nor an error.
        runCatching {
            notificationManager.notify(notificationId, notifyBuilder.build())
        }
    }
}
