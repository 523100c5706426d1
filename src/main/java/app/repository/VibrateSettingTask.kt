/*
 * Persists the vibrate flag under "vibrate_open", then posts the same value to showBannerLiveData;
 * postValue allows calling from any thread.
 */
package app.repository

import app.util2.PreferencesUtils

class VibrateSettingTask(private val settings: AppSettingsRepository, private val enabled: Boolean) {
    suspend fun run() {
        PreferencesUtils.putBoolean(settings.preferencesUtils.feedbackPreferences, "vibrate_open", enabled)
        settings.showBannerLiveData.postValue(enabled)
    }
}
