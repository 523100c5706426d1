/*
 * Reports a finished coloring: logs color_done to the reporter's event logger, sends a stats map
 * with the color settings and source info, logs it to Firebase, and logs it to Adjust when a token
 * exists. It then counts completions per hour since install in a 24-slot array kept on
 * reporter.levelThresholds and in preferences. The counts go to reporter.trackThresholdEvent for
 * three windows, and counting stops once the event_color_done_5_in_24hours preference is true.
 */
package app.repository

import android.text.TextUtils
import app.settings.ColorSettings
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.mitadex.book.AnalyticsEventIds
import app.analytics.Analytics

internal class ColorDoneReporter(
    private val reporter: AdRevenueTracker,
    private val colorSettings: ColorSettings?,
    private val resId: String?,
    private val from: String?,
    private val position: Int,
) {
    fun report() {
        reporter.colorService.eventLogger.logEvent("color_done")
        val params: HashMap<String, Any?> = HashMap()

        // With no settings, the six setting keys are left out of the map rather than sent as null.
        if (colorSettings != null) {
            params["animation"] = colorSettings.animation
            params["smoothLine"] = colorSettings.smoothLine
            params["fps"] = colorSettings.fps
            params["scale"] = colorSettings.scale
            params["memory"] = colorSettings.memory
            params["special"] = colorSettings.special
        }

        params["type"] = "color_done"
        // A missing resId or from is sent as null.
        params["res"] = resId
        params["from"] = from
        params["position"] = position
        reporter.remoteLogUtils.sendStats(params)

        Analytics.firebaseAnalytics?.logEvent("color_done", null)
        var event: AdjustEvent?
        val eventToken = AnalyticsEventIds.getEventIds()["color_done"]
        // A token absent from the map is null, and isEmpty skips it, so no Adjust event is built.
        if (!TextUtils.isEmpty(eventToken)) {
            event = AdjustEvent(eventToken)
            Adjust.trackEvent(event)
        }
        if (!reporter.getPreferences().getBoolean("event_color_done_5_in_24hours", false)) {
            // The array is read from preferences only on first use and is then reused through
            // reporter.
            if (reporter.levelThresholds == null) {
                reporter.levelThresholds = reporter.readIntArray(
                    24,
                    "pref_color_done_stats"
                )
            }
            val v = reporter.levelThresholds
            if (v != null) {
                val installDate = reporter.preferencesUtils.preferences.getLong("rate_install_date", 0)
                // Example: an install 5 h 40 min ago gives 20,400,000 ms / 3,600,000 = 5, so slot
                // 5 is incremented; a missing install date (0) gives a value far above 23 and
                // nothing is counted.
                val hoursSinceInstall = ((System.currentTimeMillis() - installDate) / 3600000).toInt()
                if (hoursSinceInstall < v.size) {
                    v[hoursSinceInstall]++
                    reporter.trackThresholdEvent(
                        "event_color_done_3_in_6hours", 3, v, 6
                    )
                    reporter.trackThresholdEvent(
                        "event_color_done_3_in_24hours", 3, v, 24
                    )
                    reporter.trackThresholdEvent(
                        "event_color_done_5_in_24hours", 5, v, 24
                    )
                    reporter.saveIntArray("pref_color_done_stats", v)
                }
            }
        }
    }
}
