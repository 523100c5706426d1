package app.util2

import javax.inject.Singleton

@Singleton
class RateUsPolicy(
    private val remoteConfig: RemoteConfigHolder,
    private val preferencesUtils: PreferencesUtils,
) {

    init {
        val sp = preferencesUtils.sharedPreferences
        sp.getInt("rate_elapse_install_minutes_config", 60)
        sp.getInt("rate_launch_times_config", 3)
        sp.getInt("rate_remind_interval_minutes_config", 24 * 60)
    }

    /**
     * Determines if the rate dialog should be shown based on user behavior and config.
     */
    fun shouldShowRateDialog(): Boolean {
        // A missing config or key counts as enabled.
        val isRateUsEnabled = remoteConfig.getRemoteConfig()?.getBoolean("show_rate_us") ?: true

        val sp = preferencesUtils.sharedPreferences

        val agree = sp.getBoolean("agree_show_rate_dialog", true)
        val launchTimesAcceptable = sp.getInt("color_done_nums", 0)
        val lastNudgeShownAt = sp.getLong("rate_remind_interval", 0)
        // Whole hours since the last reminder. For example, 90,000,000 ms gives 25. The default of
        // 0 always passes the 24-hour check.
        val remindInterval = (System.currentTimeMillis() - lastNudgeShownAt) / (1000 * 60 * 60)

        // True only for counts 1, 4, 7, and so on.
        val launchTimeCondition = (launchTimesAcceptable % 3) == 1
        return isRateUsEnabled && agree && remindInterval >= 24 && launchTimeCondition
    }
}
