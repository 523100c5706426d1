/*
 * Saves the date string under "daily_last_open_date" via apply() and posts the same string to
 * lastErrorLiveData for observers.
 */
package app.repository

class UpdateDailyLastOpenDate(
    private val settings: AppSettingsRepository,
    private val date: String,
) {
    fun run() {
        val preferencesUtils = settings.preferencesUtils
        val editor = preferencesUtils.preferences.edit()
        editor.putString("daily_last_open_date", date)
        editor.apply()

        settings.lastErrorLiveData.postValue(date)
    }
}
