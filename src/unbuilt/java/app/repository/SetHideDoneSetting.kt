package app.repository

class SetHideDoneSetting(
    private val settings: SettingsRepository,
    private val hideDone: Boolean,
) {
    fun run() {
        val preferences = settings.getPreferencesUtils().getPreferences()
        settings.getPreferencesUtils().putBoolean(preferences, "hide_complete_pages", hideDone)

        // The value is stored first, so an observer that reads the preferences sees it.
        settings.getIsUnlockedLiveData().setValue(hideDone)
    }
}
