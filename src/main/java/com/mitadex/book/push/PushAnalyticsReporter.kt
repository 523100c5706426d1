package com.mitadex.book.push

import android.os.Bundle
import app.analytics.Analytics
import app.util2.RemoteLogger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/**
 * Reports each received push (one that NotificationPushUtils accepted) to the app's event log and
 * to Firebase Analytics, as MessageOpenedReporter reports the open.
 */
class PushAnalyticsReporter @Inject constructor(
    val scope: CoroutineScope,
    private val remoteLogUtils: RemoteLogger,
) {

    /** started: whether the app was in the foreground, in which case no notification is posted. */
    fun onPushReceived(push: NotificationPushUtils.PushMessage, started: Boolean) {
        val params = HashMap<String, Any?>()
        params["type"] = "message_receive"
        params["msgid"] = push.msgid
        params["fcmid"] = push.fcmid
        params["started"] = started
        remoteLogUtils.sendStats(params)

        Analytics.firebaseAnalytics?.logEvent("message_receive", Bundle())
    }
}
