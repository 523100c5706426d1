/*
 * Keeps in-memory colouring stats for the last tapped page and ad revenue per ad type, and sends
 * revenue as a map through RemoteLogger.sendStats. Ad revenue follows a fixed order: onAdShown
 * creates the entry for a type, onPaid or recordAdRevenue add to it, and reportAdRevenue sends it
 * and drops the entry. Paid events for a type with no entry are ignored.
 */
package app.util2

import android.os.SystemClock
import com.google.android.gms.ads.AdValue

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatsTracker @Inject constructor(private val remoteLogUtils: RemoteLogger) {

    /**
     * Replaced on each trackPageClick; null until the first one.
     */
    var currentColorStats: ColorStats? = null

    /**
     * Keyed by the adType passed to onAdShown.
     */
    val adStats = HashMap<String, AdRevenueStats>()

    /** A page was tapped in a list: the colouring stats that follow count for it. */
    fun trackPageClick(pageId: String, from: String, position: Int) {
        currentColorStats = ColorStats(pageId, from, position)
    }

    /**
     * Adds whole seconds since startTime to the total, but only for the current page and only
     * while startTime is non-zero. For example, a start of 10,000 ms and a current time of 75,500
     * ms add 65. Zeroing startTime stops a second call from counting the same span again.
     */
    fun onPageChanged(pageId: String) {
        currentColorStats?.let {
            if (it.pageId == pageId && it.startTime != 0L) {
                val nowTime = SystemClock.elapsedRealtime()
                val time = (nowTime - it.startTime) / 1000
                it.totalColorTime += time
                it.startTime = 0
            }
        }
    }

    fun reportAdRevenue(revenueStats: AdRevenueStats) {
        when {
            // With no paid event counted, the entry is dropped and nothing is sent.
            revenueStats.adCount == 0 -> adStats.remove("banner")
            else -> {
                val stats = hashMapOf<String, Any?>("type" to "revenue")
                stats["res"] = revenueStats.pageId
                stats["from"] = revenueStats.fromPage
                stats["position"] = revenueStats.position
                stats["ad_type"] = "banner"
                stats["ad_src"] = "color_bottom"
                stats["ad_count"] = revenueStats.adCount
                stats["cur"] = revenueStats.currency
                // Converts micros to currency units: 2,500,000 becomes 2.5.
                stats["rev"] = revenueStats.revenue / 1E6
                remoteLogUtils.sendStats(stats)
                // The "banner" entry is dropped after sending, so later paid events for it are
                // ignored until onAdShown creates a new one.
                adStats.remove("banner")
            }
        }
    }

    /** An ad shown on a page (the colouring screen's banner): its paid values are counted from here on. */
    fun onAdShown(pageId: String?, fromPage: String?, position: Int, adType: String, adSrc: String) {
        // Replaces any existing entry for the type, so its counts restart from zero.
        adStats[adType] = AdRevenueStats().also { it.pageId = pageId; it.fromPage = fromPage; it.position = position }
    }

    /** A paid event of a shown ad; reported at once when reported is true, else on reportAdRevenue. */
    fun onPaid(adValue: AdValue, adType: String, reported: Boolean) =
        recordAdRevenue(adValue.valueMicros, adValue.currencyCode, adType, reported)

    fun recordAdRevenue(
        revenue: Long,
        currency: String?,
        adType: String,
        reported: Boolean
    ) {
        // Zero or negative values are skipped, as are types with no entry.
        if (revenue > 0) {
            adStats[adType]?.let {
                it.currency = currency
                it.revenue += revenue
                it.adCount++
                if (reported) reportAdRevenue(it)
            }
        }
    }

    class ColorStats(val pageId: String, val fromPage: String, val position: Int) {
        var totalColorTime: Long = 0
        var startTime: Long = 0
        var progress = 0f

        override fun toString(): String {
            return "ColorStats{" +
                    "pageId='" + pageId + '\''.toString() +
                    ", from='" + fromPage + '\''.toString() +
                    ", position=" + position +
                    ", totalColorTime=" + totalColorTime +
                    ", startTime=" + startTime +
                    ", progress=" + progress +
                    '}'.toString()
        }
    }

    class AdRevenueStats {
        var pageId: String? = null
        var fromPage: String? = null
        var position = 0
        var adCount = 0
        var currency: String? = null
        var revenue: Long = 0

        override fun toString(): String {
            return "AdRevenueStats{" +
                    "pageId='" + pageId + '\''.toString() +
                    ", from='" + fromPage + '\''.toString() +
                    ", position=" + position +
                    ", adType='" + "banner" + '\''.toString() +
                    ", adCount=" + adCount +
                    ", adCurrency='" + currency + '\''.toString() +
                    ", adRevenue=" + revenue +
                    ", adSrc='" + "color_bottom" + '\''.toString() +
                    '}'.toString()
        }
    }
}
