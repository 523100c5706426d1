/*
 * Runs startup work for the splash screen as a suspend call: device configuration is initialized
 * on the IO dispatcher, then, back on the caller's dispatcher, the launch counter is updated.
 */
package app.main.ui

import com.mitadex.book.activity.SimpleSplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.DeviceConfigInitializer

class InitAppCoroutine(private val activity:SimpleSplashActivity) {
    suspend fun execute(){
        try {
            val deviceConfig = activity.deviceConfig.get()
            withContext(Dispatchers.IO) { DeviceConfigInitializer(deviceConfig).initialize() }

            // Counts launches for the rate prompt and records the install date on the first one
            val preferences = activity.appRate.preferencesUtils.preferences
            val launchTimes = preferences.getInt("rate_launch_times", 0)
            // A zero count marks the first launch, so the install date is written only then; for
            // example, a count of 0 stores the date and becomes 1, while a count of 1 keeps the
            // date and becomes 2.
            if (launchTimes == 0) {
                preferences.edit().putLong("rate_install_date", System.currentTimeMillis()).apply()
            }
            preferences.edit().putInt("rate_launch_times", preferences.getInt("rate_launch_times", 0) + 1).apply()
        }catch (e:Throwable){
        }
    }
}
