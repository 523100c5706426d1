/*
 * Holds device and app facts that other code reads as plain fields: version, API level, locale,
 * RAM class, install age, uid and analytics params. DeviceConfigInitializer fills most of them
 * once under loadMutex by calling the companion helpers in turn, then sets initializedFlow to
 * true. uidReady turns true separately, possibly later, when loadUid has an id. Until then the
 * fields keep their defaults; for example, lowDevice stays true. The companion helpers take the
 * instance as a parameter and write their results into its fields.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.google.firebase.installations.FirebaseInstallations
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import app.adjust.AdjustAttributionHandler
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceConfig @Inject constructor(
    @param:ApplicationContext internal val appContext: Context,
    val preferencesUtils: PreferencesUtils,
    val debugSettings: DebugSettings,
) {
    /**
     * Whole days since the stored install date, recomputed by updateInstallDays.
     */
    @JvmField var daysSinceInstall: Long = 0L

    @JvmField var attributionInfo: AdjustAttributionHandler.UserInstallReferrer? = null

    /**
     * Time of the last install-day recompute in ms; the starting 0 lets the first call through.
     */
    private var lastRateCheck: Long = 0L

    @JvmField var versionName: String = "unknown"

    @JvmField var versionCode: Int = -1

    var isFirstRun: Boolean = true

    val apiLevel: Int = Build.VERSION.SDK_INT

    /**
     * RemoteConfigHolder overwrites this with the remote "content_group" value once defaults or a
     * fetch are applied.
     */
    @JvmField var installSource: String = "builtin"

    /**
     * Rows of eight remote pages shown before the built-in pages (PageListLoader). Nothing sets
     * it, so the built-in pages lead a builtin-group list.
     */
    @JvmField var maxPages: Double = 0.0

    val language: String = Locale.getDefault().language

    /**
     * Null until the first isEmulator call, which then caches the block-list result.
     */
    private var isEmulatorCache: Boolean? = null

    @JvmField var analyticsParams: Map<String, Any> = emptyMap()

    @JvmField var uid: String? = null

    @JvmField val uidReady = MutableStateFlow(false)

    @JvmField val initializedFlow = MutableStateFlow(false)

    val loadMutex = Mutex()

    /**
     * Stays true until DeviceConfigInitializer stores the result of isLowEndDevice, so
     * isLowOrTestDevice answers true before initialization.
     */
    @JvmField var lowDevice: Boolean = true

    fun isEmulator(): Boolean {
        if (isEmulatorCache == null) {
            // The model name is lowercased and trimmed before the lookup, so entries in
            // DeviceBlocklist.blockedDevices must match that form.
            isEmulatorCache = DeviceBlocklist.blockedDevices.contains(Build.MODEL.lowercase().trim())
        }
        return isEmulatorCache!!
    }

    /**
     * The debug "bad device" switch also counts as a test device.
     */
    fun isTestDevice(): Boolean = isEmulator() || debugSettings.isBadDevice()

    fun isLowOrTestDevice(): Boolean = lowDevice || isTestDevice()

    fun updateInstallDays() {
        runCatching {
            val currentTime = System.currentTimeMillis()
            // This return leaves updateInstallDays itself because runCatching is inline, so the
            // recompute runs at most once per hour.
            if ((currentTime - lastRateCheck) / 1000 < 60 * 60) return

            lastRateCheck = currentTime

            var startDate = preferencesUtils.preferences.getLong("rate_install_date", 0)
            // With no stored install date the difference is zero, so daysSinceInstall becomes 0.
            if (startDate == 0L) startDate = currentTime

            val diffInMillis = currentTime - startDate
            // Integer division by 86400000 ms per day, so 3.5 days gives 3.
            daysSinceInstall = diffInMillis / (1000 * 60 * 60 * 24)
        }
    }

    companion object {

        /**
         * Returns true at API 26 or lower, or without a 64-bit ABI. Otherwise it is true when total
         * RAM is at most a threshold chosen by API level.
         */
        fun isLowEndDevice(config: DeviceConfig): Boolean {
            val apiLevel = Build.VERSION.SDK_INT
            var isLowEnd = true

            if (apiLevel > Build.VERSION_CODES.O &&
                Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
            ) {
                val am = config.appContext.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager
                val totalMemory = ActivityManager.MemoryInfo().let { am.getMemoryInfo(it); it.totalMem / (1024 * 1024) }
                val minRAM = when {
                    apiLevel >= Build.VERSION_CODES.S -> 3000
                    apiLevel >= Build.VERSION_CODES.P -> 4000
                    else -> 5000
                }
                // Compares total RAM in MB with the threshold: on API 30, a 3900 MB device is
                // under the 4000 MB limit, so it counts as low end.
                isLowEnd = totalMemory <= minRAM
            }

            return isLowEnd
        }

        /**
         * Any exception is logged with its message instead of propagating.
         */
        fun logDeviceInfo(context: Context, config: DeviceConfig) {
            runCatching {
                val lcdDpi = context.resources.displayMetrics.densityDpi
                val lcdWidth = context.resources.displayMetrics.widthPixels
                val cores = Runtime.getRuntime().availableProcessors()
                val abi = Build.SUPPORTED_64_BIT_ABIS
                val hardware = Build.HARDWARE
            }.onFailure {
                Log.e("getDeviceInfo", "getDeviceInfo fail:${it.message}", it)
            }
        }

        fun loadUid(config: DeviceConfig) {
            val uid = config.preferencesUtils.preferences.getString("uid", null)
            if (uid != null && !uid.isBlank()) {
                config.uid = uid
                // A stored uid sets uidReady at once. Otherwise uidReady turns true only when the
                // Firebase installation id arrives, and that id is saved so later launches skip
                // the call.
                config.uidReady.value = true
            } else {
                FirebaseInstallations.getInstance().id
                    .addOnCompleteListener { task ->
                        config.uid = task.result
                        config.uidReady.value = true
                        config.preferencesUtils.preferences.edit { putString("uid", config.uid) }
                    }
            }
        }

        fun buildAnalyticsParams(config: DeviceConfig) {
            // Copies versionName and versionCode as they are at call time, so it must run after
            // they are read, as DeviceConfigInitializer does.
            config.analyticsParams = mapOf(
                "library_name" to "android",
                "project_id" to 1,
                "prod" to "number",
                "version_name" to config.versionName,
                "version_code" to config.versionCode,
                "android_api" to config.apiLevel,
                "device" to Build.DEVICE,
                "model" to Build.MODEL,
                "manufacturer" to Build.MANUFACTURER,
                "lang" to config.language,
            )
        }
    }
}
