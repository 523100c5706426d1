/*
 * Reports one ad revenue amount at once, without the accumulation and throttling used for banners.
 * It goes to Adjust, to Firebase as ad_paid and Ad_Impression_Revenue, and to the tracker's
 * revenue levels.
 */
package app.repository

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import android.os.Bundle
import app.analytics.Analytics

/**
 * Sends official Adjust + Firebase commerce revenue events.
 */
class TrackAdRevenueCoroutine(
    val amountMicros: Long,
    val currency: String,
    val placement: String,
    val tracker: AdRevenueTracker
) {

    fun run() {
        // Convert micros -> currency units
        val revenue = amountMicros / 1_000_000f
        // Zero micros send nothing; any positive amount, such as 1 micro giving 0.000001, is still
        // reported.
        if (revenue == 0f) return

        val revenueDouble = revenue.toDouble()

        // ===== Adjust commercial revenue =====
        val adRevenue = AdjustAdRevenue("admob_sdk").apply {
            setRevenue(revenueDouble, currency)
            setAdRevenuePlacement(placement)
        }
        Adjust.trackAdRevenue(adRevenue)

        // ===== Firebase: ad_paid =====
        Bundle().apply {
            putString("currency", currency)
            // ad_paid carries the value passed through tracker.adjustRevenueByRegion as a float,
            // while Ad_Impression_Revenue below carries the unadjusted amount as a double.
            putFloat("value", tracker.adjustRevenueByRegion(revenue))
            putString("ad_type", placement)
            Analytics.firebaseAnalytics?.logEvent("ad_paid", this)
        }

        Bundle().apply {
            putString("currency", currency)
            putDouble("value", revenueDouble)
            putString("ad_type", placement)
            Analytics.firebaseAnalytics?.logEvent("Ad_Impression_Revenue", this)
        }

        // ===== Revenue levels =====
        AdRevenueTracker.trackAdRevenueLevels(tracker, revenue)
    }
}
