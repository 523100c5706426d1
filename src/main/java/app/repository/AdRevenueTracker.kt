/*
 * Turns ad revenue into analytics events and keeps the counters behind them in one lazily opened
 * SharedPreferences file. Paid banner events go to a coroutine on the app scope, while revenue
 * levels build up per level in preferences until a level is crossed and a Total_Ads_Revenue event
 * is logged. Int arrays of stats are stored as comma separated strings by saveIntArray and read
 * back by readIntArray, and trackThresholdEvent fires a one-time Firebase and Adjust event when
 * their sum reaches a threshold. Colour page openings, completions and deeplink dialogs are
 * reported through small reporter objects or directly to the remote logger and Firebase.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import app.analytics.Analytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import com.mitadex.book.AnalyticsEventIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.service.ColorService
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger

@Singleton
class AdRevenueTracker @Inject constructor(
    @ApplicationContext val appContext: Context,
    val appScope: CoroutineScope,
    val colorService: ColorService,
    val remoteConfig: RemoteConfigHolder,
    val deviceConfig: DeviceConfig,
    val preferencesUtils: PreferencesUtils,
    val remoteLogUtils: RemoteLogger,
) {

    var lastRevenueReportMillis: Long = -1
    var minReportIntervalMillis: Long = 150
    var lastEventMillis: Long = -1
    var lastLevelMillis: Long = -1
    /**
     * Created on the first getPreferences() call and reused afterwards; Kotlin's lazy synchronizes
     * that first creation by default.
     */
    val prefsLazy = lazy(SharedPrefsProvider(this))

    var levelThresholds: IntArray? = null
    var revenueLevels: IntArray? = null
    var levelCounts: IntArray? = null
    var cacheKey: String? = null

    init {
        // The tracker is built once, at start: the visit log goes out as soon as the uid is known.
        appScope.launch { deviceConfig.uidReady.first { it }; VisitLogSender(this@AdRevenueTracker).send() }
    }

    companion object {

        // Adds the revenue to each configured level's cache; once a level is reached,
        // a Total_Ads_Revenue event is logged and that cache starts over.
        @JvmStatic
        fun trackAdRevenueLevels(tracker: AdRevenueTracker, revenue: Float) {
            val config = tracker.remoteConfig
            // The parsed level list is kept on the config holder, so the remote string is split
            // only while cachedSamples is still null.
            var levels = config.cachedSamples
            if (levels == null) {
                val raw = config.remoteConfig?.getString("taichi_levels") ?: ""
                levels = if (raw.isEmpty()) {
                    listOf(0.01f)
                } else {
                    try {
                        // Entries that are not numbers are dropped, so "0.5, x, 1" yields [0.5,
                        // 1.0]; if none parse, the single level 0.01 is used.
                        val parsed = raw.split(",").mapNotNull { it.trim().toFloatOrNull() }
                        parsed.ifEmpty { listOf(0.01f) }
                    } catch (e: Exception) {
                        listOf(0.01f)
                    }
                }
                config.cachedSamples = levels
            }
            for (level in levels) {
                // Levels below 0.1 get a three-digit suffix in hundredths and the others two
                // digits in tenths: 0.5 gives "05" and the key taichi_cache_05.
                val suffix = if (level < 0.1f) {
                    String.format("%03d", (100 * level).toInt())
                } else {
                    String.format("%02d", (10 * level).toInt())
                }
                val prefKey = "taichi_cache_" + suffix
                var remaining = 0.0f
                // Example: 0.3 cached plus 0.25 revenue against level 0.5 gives 0.55, which logs
                // the event with value 0.55 and stores 0; with 0.1 revenue the total of 0.4 is
                // stored instead.
                val total = tracker.getPreferences().getFloat(prefKey, 0.0f) + revenue
                if (total >= level) {
                    val eventName = "Total_Ads_Revenue_" + suffix
                    val bundle = Bundle()
                    bundle.putDouble("value", total.toDouble())
                    bundle.putString("currency", "USD")
                    bundle.putString("ad_platform", "AdMob")
                    val analytics = Analytics.firebaseAnalytics
                    analytics?.logEvent(eventName, bundle)
                } else {
                    remaining = total
                }
                // Each level's cache is written on every call, whether it was reset or increased.
                tracker.getPreferences().edit().putFloat(prefKey, remaining).apply()
            }
        }
    }

    /**
     * Scales revenue by a remote-config factor: emulators use firebase_bad_ad_push_p and are
     * checked first, organic attribution uses firebase_organic_ad_push_p, and anything else keeps
     * the revenue unchanged, as does a missing remote config.
     */
    fun adjustRevenueByRegion(revenue: Float): Float {
        if (deviceConfig.isEmulator()) {
            val badPushFactor = remoteConfig.remoteConfig?.getDouble("firebase_bad_ad_push_p")?.toFloat() ?: 1.0f
            return revenue * badPushFactor
        }
        val attribution = deviceConfig.attributionInfo
        if (attribution != null && "organic".equals(attribution.network, ignoreCase = true)) {
            val organicPushFactor = remoteConfig.remoteConfig?.getDouble("firebase_organic_ad_push_p")?.toFloat() ?: 1.0f
            return revenue * organicPushFactor
        }
        return revenue
    }

    fun getPreferences(): SharedPreferences = prefsLazy.value

    /** A banner's paid event: Firebase, revenue levels and the throttled Adjust/ad_paid push. */
    fun onAdRevenue(adValue: com.google.android.gms.ads.AdValue) {
        // The work runs later on the app scope, so this returns before any event is logged.
        appScope.launch { BannerRevenueCoroutine(this@AdRevenueTracker, adValue).run() }
    }

    // Reads a comma separated int array; falls back to zeros when the stored size does not match.
    fun readIntArray(cacheKey: Int, defaultValue: String): IntArray {
        // cacheKey is the array length and defaultValue the preference key; with length 3, the
        // stored string "3,0,5," splits to [3,0,5] because the trailing empty piece left by
        // saveIntArray is dropped.
        val result = IntArray(cacheKey)
        val raw = getPreferences().getString(defaultValue, "")
        if (!TextUtils.isEmpty(raw)) {
            val parts = raw!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            val partsArray = parts.toTypedArray()
            // A length mismatch, such as two stored values for length 3, discards the stored data
            // and falls through to the zero array; a non-numeric part makes parseInt throw
            // NumberFormatException.
            if (partsArray.size == cacheKey) {
                for (i in 0 until cacheKey) {
                    result[i] = Integer.parseInt(partsArray[i])
                }
                return result
            }
        }
        for (i in 0 until cacheKey) {
            result[i] = 0
        }
        // For pref_active_stats the fallback starts with 1 in the first slot instead of 0.
        if ("pref_active_stats" == defaultValue) {
            result[0] = 1
        }
        return result
    }

    /**
     * Fires eventKey at most once, because the same key doubles as a boolean preference that is
     * set after firing.
     */
    fun trackThresholdEvent(eventKey: String, threshold: Int, values: IntArray?, count: Int) {
        val prefs = getPreferences()
        if (prefs.getBoolean(eventKey, false)) return
        // Example: values [2,-1,3] with count 3 and threshold 5 sum only the positives to 5 and
        // fire; count 4 would return without summing.
        if (values == null || values.isEmpty() || count > values.size) return
        var total = 0
        for (i in 0 until count) {
            val v = values[i]
            if (v > 0) total += v
        }
        if (total >= threshold) {
            val analytics = Analytics.firebaseAnalytics
            analytics?.logEvent(eventKey, null)
            // The Adjust event is sent only when AnalyticsEventIds maps this key to a non-empty
            // id; Firebase logs it either way.
            val id = AnalyticsEventIds.getEventIds()[eventKey]
            if (!TextUtils.isEmpty(id)) {
                com.adjust.sdk.Adjust.trackEvent(com.adjust.sdk.AdjustEvent(id))
            }
            val edit = getPreferences().edit()
            edit.putBoolean(eventKey, true)
            edit.apply()
        }
    }

    /**
     * Writes each value followed by a comma, so [1,2] becomes "1,2,", the form readIntArray
     * expects; an empty array stores an empty string, which readIntArray treats as nothing stored.
     */
    fun saveIntArray(key: String, values: IntArray) {
        val sb = StringBuilder()
        val len = values.size
        for (i in 0 until len) {
            sb.append(values[i])
            sb.append(",")
        }
        getPreferences().edit().putString(key, sb.toString()).apply()
    }

    /** A page opened for colouring: remote stats, analytics and the active-days events. */
    fun reportColorPageOpen(pageId: String, from: String?, position: Int) =
        ColorStartReporter(this, pageId, from, position).report()

    /**
     * The stats map sent to the remote logger carries the status, the page id, a fixed from of
     * deeplink and position 0, while Firebase gets only pageId and status.
     */
    fun logDeeplinkDialog(info: app.ads.AdManager.PageLogInfo, status: String) {
        val map = hashMapOf<String, Any?>("status" to status)
        val logger = remoteLogUtils
        if (logger != null) {
            map.put("type", "show_deeplink_dialog")
            map.put("res", info.getPageId())
            map.put("from", "deeplink")
            map.put("position", 0)
            logger.sendStats(map)
        }
        val bundle = android.os.Bundle()
        bundle.putString("pageId", info.getPageId())
        bundle.putString("status", status)
        val analytics = Analytics.firebaseAnalytics
        analytics?.logEvent("show_deeplink_dialog", bundle)
    }

    /** A colouring page opened (the colouring screen calls these through coloringTracker()). */
    fun onColorStart(resId: String?, from: String?, position: Int) = ColorStartReporter(this, resId, from, position).report()

    /** A colouring page was finished; stats are the engine's settings for the page. */
    fun onColorDone(resId: String?, from: String?, position: Int, stats: app.settings.ColorSettings?) =
        ColorDoneReporter(this, stats, resId, from, position).report()


}
