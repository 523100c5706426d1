package app.repository

class SetHintNum(
    private val settings: AppSettingsRepository,
    private val hintNum: Int,
) {
    fun run() {
        // Posted, as this runs on IO (setIntValue). apply() then writes in the background.
        settings.countLiveData.postValue(hintNum)

        val preferences = settings.preferencesUtils
        val sp = preferences.preferences
        val editor = sp.edit()
        editor.putInt("color_number_remind_number", hintNum)
        editor.apply()
    }
}
