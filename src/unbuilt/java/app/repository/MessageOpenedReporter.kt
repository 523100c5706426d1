package app.repository

import android.os.Bundle
import com.mitadex.book.push.NotificationPushUtils
import kotlin.jvm.internal.h0_2

internal class MessageOpenedReporter(
    private val message: NotificationPushUtils.PushMessage,
    private val reporter: AdRevenueTracker,
) {
    fun report() {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params.put("type", "message_open")
        // msgid and fcmid go in as they are; the map accepts null values.
        params.put("msgid", message.msgid)
        params.put("fcmid", message.fcmid)
        reporter.remoteLogger?.sendStats(params)

        // The bundle is left empty; only the event name is passed.
        val firebaseParams = Bundle()
        h0_2.a?.a(firebaseParams, "message_open")
    }
}
