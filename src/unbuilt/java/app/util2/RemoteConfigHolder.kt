package app.util2

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigHolder @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val deviceConfig: DeviceConfig,
    private val debugSettings: ConsentStatus,
) {
    @JvmField var remoteConfig: ra.f_2? = null
    var initialized: Boolean = false
    @Volatile var cachedSamples: List<Float>? = null

    /**
     * Returns null until initialized is true, even if remoteConfig is already assigned.
     */
    fun getRemoteConfig(): ra.f_2? {
        if (!initialized) return null
        return remoteConfig
    }

    fun getRewardHintsCount(): Int {
        // Uses 2 hints when the config is unavailable or the key gives null.
        return getRemoteConfig()?.c("reward_hints_count")?.toInt() ?: 2
    }
}
