package app.repository

class UpdateDailyLastOpenDate(
    private val settings: SettingsRepository,
    private val date: String,
) {
    fun run() {
        val preferencesUtils = settings.getPreferencesUtils()
        val editor = preferencesUtils.getPreferences().edit()
        editor.putString("daily_last_open_date", date)
        // apply() writes to disk in the background, but the new value is readable at once.
        editor.apply()

        settings.getLastErrorLiveData().setValue(date)
    }
}
