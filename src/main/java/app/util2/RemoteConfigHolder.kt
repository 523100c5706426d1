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
