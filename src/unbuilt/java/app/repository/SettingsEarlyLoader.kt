package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsEarlyLoader(private val repository: AppSettingsRepository) {

    suspend fun earlyLoad() {
        val prefs = repository.getPreferencesUtils()
        val soundsOpen = prefs.feedbackPreferences.getBoolean("sounds_open", true)
        // When the key is unset, the vibrate default comes from the device config rather than a
        // fixed value.
        val vibrateOpen = prefs.feedbackPreferences.getBoolean(
            "vibrate_open",
            repository.getDeviceConfig().shouldSkipChecks()
        )
        val hidePages = prefs.preferences.getBoolean("hide_complete_pages", false)
        // This is stored as a string; any value other than "on", including a missing key, counts
        // as false.
        val hintBlink = prefs.preferences.getString("coloring_hint_blink", "off") == "on"
        val newType = prefs.preferences.getBoolean("fill_animation", true)
        val scoreNodes = prefs.preferences.getBoolean("color_splatter_effect", false)
        val lastDate = prefs.preferences.getString("daily_last_open_date", null)

        // Values are read off the main thread and published on the main thread.
        withContext(Dispatchers.Main) {
            repository.getShowAdsLiveData().j(soundsOpen)
            repository.getShowBannerLiveData().j(vibrateOpen)
            repository.getIsUnlockedLiveData().j(hidePages)
            repository.getIsDebugLiveData().j(hintBlink)
            repository.getShowIntroLiveData().j(newType)
            repository.getIsTrialLiveData().j(scoreNodes)
            repository.getLastUpdateLiveData().j(lastDate)
        }
    }
}
