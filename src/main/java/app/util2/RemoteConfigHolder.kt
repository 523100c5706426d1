package app.util2

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigHolder @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val deviceConfig: DeviceConfig,
    private val debugSettings: DebugSettings,
) {
    @JvmField var remoteConfig: FirebaseRemoteConfig? = null
    var initialized: Boolean = false
    @Volatile var cachedSamples: List<Float>? = null

    /**
     * Returns null until initialized is true, even if remoteConfig is already assigned.
     */
    fun getRemoteConfig(): FirebaseRemoteConfig? {
        if (!initialized) return null
        return remoteConfig
    }

    fun getRewardHintsCount(): Int {
        // Uses 2 hints when the config is unavailable or the key gives null.
        return getRemoteConfig()?.getLong("reward_hints_count")?.toInt() ?: 2
    }

    /** Pixels around a tap the engine searches for an area of the current number. */
    fun maxSearchRadius(): Int = getRemoteConfig()?.getLong("max_search_radius")?.toInt() ?: 100

    /** Hints the colouring screen's floating reward ad gives. */
    fun floatAdRewardCount(): Int = getRemoteConfig()?.getLong("float_ad_reward_count")?.toInt() ?: 2

    /** Seconds between bounces of the floating reward ad. */
    fun floatAdInterval(): Int = getRemoteConfig()?.getLong("float_ad_interval")?.toInt() ?: 60

    fun bannerAdUnitId(): String = getRemoteConfig()?.getString("ads_banner_id") ?: "ca-app-pub-0000000000000000/0000000000"

    /** No interstitial on the colouring screen for a device on the block list. */
    fun limitBadDevice(): Boolean = getRemoteConfig()?.getBoolean("limit_bad_device") ?: true

    /**
     * The in-app defaults (R.xml.remote_config_defaults) are set, so the values can be read from
     * now on, whether or not a fetch ever succeeds.
     */
    fun onDefaultsSet(task: Task<Void>) {
        initialized = true
        remoteConfig?.let { deviceConfig.installSource = it.getString("content_group") }
    }

    /**
     * Fetched values are active (or, on failure, the defaults and earlier values stay).
     */
    fun onFetchAndActivate(task: Task<Boolean>) {
        initialized = true
        remoteConfig?.let { deviceConfig.installSource = it.getString("content_group") }
    }
}
