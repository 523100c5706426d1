/*
 * Saves hideDone under "hide_complete_pages" and posts the same value to isUnlockedLiveData.
 * postValue allows this to be called off the main thread.
 */
package app.repository

import app.util2.PreferencesUtils

class SetHideDoneSetting(
    private val settings: AppSettingsRepository,
    private val hideDone: Boolean,
) {
    fun run() {
        val preferences = settings.preferencesUtils.preferences
        PreferencesUtils.putBoolean(preferences, "hide_complete_pages", hideDone)

        settings.isUnlockedLiveData.postValue(hideDone)
    }
}
