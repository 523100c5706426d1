/*
 * Accumulates AdMob banner revenue on the shared AdRevenueTracker and flushes the total to Adjust
 * and Firebase at most once per interval. Each run logs its own impression to Firebase and to
 * revenue levels at once, then adds the impression's micros to the running total. The total is
 * flushed only when the interval has passed. Total, currency and last push time are written back
 * to SharedPreferences at the end of every run.
 */
package app.repository

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdValue
import app.analytics.Analytics

/**
 * Handles banner revenue logic.
 */
class BannerRevenueCoroutine(
    val tracker: AdRevenueTracker,
    val adValue: AdValue
) {

    fun run() {
        // Initialize state
        if (tracker.lastRevenueReportMillis == -1L) {
            // A value of -1 marks the tracker as not yet loaded, so the saved state is restored
            // once. A missing push time defaults to now, so the first flush waits a full interval.
            tracker.lastRevenueReportMillis = tracker.getPreferences().getLong("pref_paid_value", 0L)
            tracker.cacheKey = tracker.getPreferences().getString("pref_paid_value_currency", "")
            tracker.lastEventMillis = tracker.getPreferences().getLong("pref_last_push_paid_value", System.currentTimeMillis())

            // Falls back to 600 when no remote config is available.
            val rcValue = tracker.remoteConfig.getRemoteConfig()?.getLong("paid_value_push_interval") ?: 600L
            tracker.minReportIntervalMillis = rcValue
        }

        // Calculate incremental banner revenue
        val revenueFloat = adValue.valueMicros / 1_000_000f
        // The total holds micros: impressions of 2_500 and 1_500 leave 4_000, which is flushed as
        // 0.004.
        tracker.lastRevenueReportMillis += adValue.valueMicros
        tracker.cacheKey = adValue.currencyCode

        // Firebase logging
        val eventParams = Bundle().apply {
            putString("currency", adValue.currencyCode)
            putDouble("value", revenueFloat.toDouble())
            putString("ad_type", "banner")
            putString("ad_platform", "AdMob")
        }
        Analytics.firebaseAnalytics?.logEvent("Ad_Impression_Revenue", eventParams)

        AdRevenueTracker.trackAdRevenueLevels(tracker, revenueFloat)

        // Throttle check
        val secondsSinceLast = (System.currentTimeMillis() - tracker.lastEventMillis) / 1000
        // Elapsed time is counted in seconds: with an interval of 600, a run 601 seconds after the
        // last push flushes.
        val shouldTriggerPaidValue = secondsSinceLast > tracker.minReportIntervalMillis

        if (shouldTriggerPaidValue) {
            val revenueDollars = tracker.lastRevenueReportMillis / 1_000_000f
            // An empty total sends nothing but still restarts the interval.
            if (revenueDollars == 0f) {
                tracker.lastRevenueReportMillis = 0L
                tracker.lastEventMillis = System.currentTimeMillis()
            } else {
                sendAdjustPaidValue(
                    tracker,
                    revenueDollars.toDouble(),
                    tracker.cacheKey,
                    "banner"
                )

                tracker.lastRevenueReportMillis = 0L
                tracker.cacheKey = ""
                tracker.lastEventMillis = System.currentTimeMillis()
            }
        }

        // Persist to SharedPreferences
        tracker.getPreferences().edit().apply {
            putLong("pref_paid_value", tracker.lastRevenueReportMillis)
            putString("pref_paid_value_currency", tracker.cacheKey)
            if (shouldTriggerPaidValue) {
                putLong("pref_last_push_paid_value", System.currentTimeMillis())
            }
        }.apply()
    }

    /**
     * Reports the flushed total as Adjust ad revenue under the admob_sdk source and as a Firebase
     * ad_paid event whose value goes through tracker.adjustRevenueByRegion.
     */
    private fun sendAdjustPaidValue(
        tracker: AdRevenueTracker,
        revenue: Double,
        currency: String?,
        placement: String
    ) {
        val revenueUSD = revenue
        val event = AdjustAdRevenue("admob_sdk").apply {
            setRevenue(revenueUSD, currency)
            setAdRevenuePlacement(placement)
        }
        Adjust.trackAdRevenue(event)

        val bundle = Bundle().apply {
            putString("currency", currency)
            putFloat("value", tracker.adjustRevenueByRegion(revenue.toFloat()))
            putString("ad_type", placement)
        }
        Analytics.firebaseAnalytics?.logEvent("ad_paid", bundle)
    }
}
