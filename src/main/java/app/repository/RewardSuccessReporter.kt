/*
 * Logs a successful reward to Firebase with its rewardFrom value. It then counts rewards per hour
 * since install in a 24-slot array kept on reporter.revenueLevels and in preferences, and passes
 * the counts to reporter.trackThresholdEvent for the 3- and 5-in-24-hours events.
 */
package app.repository

import android.os.Bundle
import app.analytics.Analytics

internal class RewardSuccessReporter(
    private val rewardFrom: String,
    private val reporter: AdRevenueTracker,
) {
    fun report() {
        val bundle = Bundle()
        bundle.putString("rewardFrom", rewardFrom)
        Analytics.firebaseAnalytics?.logEvent("SuccessRewarded", bundle)

        // Counting stops once event_reward_5_in_24hours is true; the array is loaded from
        // preferences only on first use.
        if (!reporter.getPreferences().getBoolean("event_reward_5_in_24hours", false)) {
            if (reporter.revenueLevels == null) {
                reporter.revenueLevels = reporter.readIntArray(
                    24,
                    "pref_reward_success_stats"
                )
            }

            val level = reporter.revenueLevels
            if (level != null) {
                val installDate = reporter.preferencesUtils.sharedPreferences.getLong( "rate_install_date", 0)
                val hoursSinceInstall = ((System.currentTimeMillis() - installDate) / 3600000).toInt()
                // Only the first 24 hours count: hour 24 and later, or a missing install date, is
                // skipped.
                if (hoursSinceInstall < level.size) {
                    level[hoursSinceInstall]++
                    reporter.trackThresholdEvent(
                        "event_reward_3_in_24hours", 3, level, 24
                    )
                    reporter.trackThresholdEvent(
                        "event_reward_5_in_24hours", 5, level, 24
                    )
                    reporter.saveIntArray("pref_reward_success_stats", level)
                }
            }
        }
    }
}
