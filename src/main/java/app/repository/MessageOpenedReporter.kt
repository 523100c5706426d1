/*
 * Reports that a push message was opened: sends message_open stats with its msgid and fcmid, then
 * logs message_open to Firebase.
 */
package app.repository

import android.os.Bundle
import com.mitadex.book.push.NotificationPushUtils
import app.analytics.Analytics

internal class MessageOpenedReporter(
    private val message: NotificationPushUtils.PushMessage,
    private val reporter: AdRevenueTracker,
) {
    fun report() {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params.put("type", "message_open")
        params.put("msgid", message.msgid)
        params.put("fcmid", message.fcmid)
        reporter.remoteLogUtils.sendStats(params)

        // The bundle is empty, so Firebase gets no message ids.
        val firebaseParams = Bundle()
        Analytics.firebaseAnalytics?.logEvent("message_open", firebaseParams)
    }
}
