package app.util2

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Developer switches set from the debug dialog, kept in their own preferences file. The bad-device
 * switch makes DeviceConfig treat this device as a test device. None of them touches premium: that
 * is what billing answers.
 */
@Singleton
class DebugSettings @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("debug_settings", Context.MODE_PRIVATE)

    fun isBadDevice(): Boolean = prefs.getBoolean("bad_device", false)

    fun isBadDevice(value: Boolean) = prefs.edit().putBoolean("bad_device", value).apply()

    fun isLowStartCapacityDevice(): Boolean = prefs.getBoolean("low_start_capacity_device", false)

    fun isLowStartCapacityDevice(value: Boolean) =
        prefs.edit().putBoolean("low_start_capacity_device", value).apply()

    fun isFastColorSet(): Boolean = prefs.getBoolean("fast_color", false)

    fun isFastColorSet(value: Boolean) = prefs.edit().putBoolean("fast_color", value).apply()

    fun isAchievementEnabled(): Boolean = prefs.getBoolean("achievement_enabled", false)

    fun isAchievementEnabled(value: Boolean) =
        prefs.edit().putBoolean("achievement_enabled", value).apply()
}
