/*
 * Persists the sound flag under "sounds_open", then posts the same value to showAdsLiveData;
 * postValue allows calling from any thread.
 */
package app.repository

import app.util2.PreferencesUtils

class SoundSettingTask(private val settings: AppSettingsRepository, private val enabled: Boolean) {
    suspend fun run() {
        PreferencesUtils.putBoolean(settings.preferencesUtils.feedbackPreferences, "sounds_open", enabled)
        settings.showAdsLiveData.postValue(enabled)
    }
}
