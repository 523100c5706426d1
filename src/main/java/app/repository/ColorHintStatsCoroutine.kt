/*
 * Records a color-tip click in three places: a parameterless Firebase event, a log built and sent
 * through the tracker's remoteLogUtils with the item id and group id, and an Adjust event.
 */
package app.repository

import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.mitadex.book.AnalyticsEventIds
import app.analytics.Analytics

class ColorHintStatsCoroutine(
    val tracker: AdRevenueTracker,
    val data: String,
    val groupId: String,
    val itemId: Int
) {
    fun run() {
        // 1. Log to Firebase
        val eventName = String.format("%s_%s", "position_helper", "click_for_position")
        Analytics.firebaseAnalytics?.logEvent(eventName, null)

        // 2. Log through the tracker's logger
        val logger = tracker.remoteLogUtils
        val log = logger.buildLog(itemId, "color_tip", data, groupId)
        logger.sendLog(log)

        // 3. Log to Adjust
        val adjustToken = AnalyticsEventIds.getEventIds()["color_tip"]
        // Adjust is skipped when no token is mapped to color_tip, since TextUtils.isEmpty is true
        // for both null and empty strings.
        if (!TextUtils.isEmpty(adjustToken)) {
            val adjustEvent = AdjustEvent(adjustToken)
            Adjust.trackEvent(adjustEvent)
        }
    }
}
