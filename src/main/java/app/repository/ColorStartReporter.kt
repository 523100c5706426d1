/*
 * Reports that coloring started: sends color_start stats with the resource, source and position,
 * logs it to Firebase, and logs it to Adjust when a token exists. It logs to the reporter's event
 * logger last. It also marks each day after install on which coloring started, in a 7-slot array
 * shared through reporter.levelCounts and saved in preferences, then passes the array to
 * reporter.trackThresholdEvent for four day windows.
 */
package app.repository

import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.mitadex.book.AnalyticsEventIds
import app.analytics.Analytics

internal class ColorStartReporter(
    private val reporter: AdRevenueTracker,
    private val resId: String?,
    private val from: String?,
    private val position: Int,
) {
    public fun report() {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["type"] = "color_start"
        // A missing resId or from is sent as null.
        params["res"] = resId
        params["from"] = from
        params["position"] = position
        reporter.remoteLogUtils.sendStats(params)

        Analytics.firebaseAnalytics?.logEvent("color_start", null)
        val token = AnalyticsEventIds.getEventIds()["color_start"]
        if (!TextUtils.isEmpty(token)) {
            val event = AdjustEvent(token)
            Adjust.trackEvent(event)
        }

        // level stays null, and day tracking is skipped, once event_active_2_in_7days is set.
        var level: IntArray? = null
        if (! reporter.getPreferences().getBoolean("event_active_2_in_7days", false)) {
            if (reporter.levelCounts == null) {
                reporter.levelCounts = reporter.readIntArray(
                    7,
                    "pref_active_stats"
                )
            }
            level = reporter.levelCounts
        }

        if (level != null) {
            val installDate = reporter.preferencesUtils.preferences.getLong("rate_install_date", 0)
            // 24 * 3600000 is 86,400,000 ms, one day; for example, 3 days 2 hours after install
            // gives 3.
            val daysSinceInstall =
                ((System.currentTimeMillis() - installDate) / (24 * 3600000)).toInt()
            // Day 0, the install day, is never marked, and a day already set to 1 is neither
            // counted nor saved again, so each day counts once.
            if ((daysSinceInstall != 0) && (daysSinceInstall < level.size)
                && (level[daysSinceInstall] != 1)
            ) {
                level[daysSinceInstall] = 1
                reporter.trackThresholdEvent(
                    "event_active_2_in_2days", 2, level, 2
                )
                reporter.trackThresholdEvent(
                    "event_active_2_in_3days", 2, level, 3
                )
                reporter.trackThresholdEvent(
                    "event_active_2_in_5days", 2, level, 5
                )
                reporter.trackThresholdEvent(
                    "event_active_2_in_7days", 2, level, 7
                )
                reporter.saveIntArray("pref_active_stats", level)
            }
        }

        reporter.colorService.eventLogger.logEvent("color_start")
    }
}
