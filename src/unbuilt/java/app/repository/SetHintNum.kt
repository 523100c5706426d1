package app.repository

class SetHintNum(
    private val settings: SettingsRepository,
    private val hintNum: Int,
) {
    fun run() {
        // Observers are notified before the value is saved. apply() then writes in the background.
        settings.getCountLiveData().setValue(hintNum)

        val preferences = settings.getPreferencesUtils()
        val sp = preferences.getPreferences()
        val editor = sp.edit()
        editor.putInt("color_number_remind_number", hintNum)
        editor.apply()
    }
}
