/*
 * Reads saved feedback and display preferences and pushes each value into one of the repository's
 * LiveData fields, in the order they were read.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsEarlyLoader(private val repository: AppSettingsRepository) {

    suspend fun earlyLoad() {
        val prefs = repository.preferencesUtils
        val soundsOpen = prefs.feedbackPreferences.getBoolean("sounds_open", true)
        // Without a stored value, vibration defaults to whatever isLowOrTestDevice() returns.
        val vibrateOpen = prefs.feedbackPreferences.getBoolean(
            "vibrate_open",
            repository.deviceConfig.isLowOrTestDevice()
        )
        val hidePages = prefs.preferences.getBoolean("hide_complete_pages", false)
        // The hint setting is stored as a string, so only the exact value "on" counts as true, and
        // a missing or other value gives false.
        val hintBlink = prefs.preferences.getString("coloring_hint_blink", "off") == "on"
        val newType = prefs.preferences.getBoolean("fill_animation", true)
        val scoreNodes = prefs.preferences.getBoolean("color_splatter_effect", false)
        // daily_last_open_date stays null when it was never saved, and that null is published as
        // is.
        val lastDate = prefs.preferences.getString("daily_last_open_date", null)

        // Values are read off the main thread and published on the main thread.
        withContext(Dispatchers.Main) {
            repository.showAdsLiveData.value = soundsOpen
            repository.showBannerLiveData.value = vibrateOpen
            repository.isUnlockedLiveData.value = hidePages
            repository.isDebugLiveData.value = hintBlink
            repository.showIntroLiveData.value = newType
            repository.isTrialLiveData.value = scoreNodes
            repository.lastErrorLiveData.value = lastDate
        }
    }
}
