/*
 * Stores hintPattern under "coloring_hint_pattern" via apply(), which writes to disk
 * asynchronously, then posts it to themeLiveData.
 */
package app.repository

class SetHintPattern(
    private val settings: AppSettingsRepository,
    private val hintPattern: String,
) {
    fun run() {
        val preferences = settings.preferencesUtils.preferences

        val editor = preferences.edit()
        editor.putString("coloring_hint_pattern", hintPattern)
        editor.apply()

        settings.themeLiveData.postValue(hintPattern)
    }
}
