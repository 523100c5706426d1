/*
 * Holds app-wide settings as LiveData fields with fixed starting values, plus two suspend setters
 * that each hand their value to a helper run on the IO dispatcher. The helpers receive the
 * repository itself, which gives them its injected config and preferences objects and every
 * LiveData field. The setters must be called from a coroutine.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder

@Singleton
class AppSettingsRepository @Inject constructor(
    val remoteConfig: RemoteConfigHolder,
    val deviceConfig: DeviceConfig,
    val preferencesUtils: PreferencesUtils
) {

    val showAdsLiveData = MutableLiveData(true)
    val showBannerLiveData = MutableLiveData(true)
    val isUnlockedLiveData = MutableLiveData(false)
    val showRateLiveData = MutableLiveData(true)
    val themeLiveData = MutableLiveData("default")
    val isDebugLiveData = MutableLiveData(false)
    val showIntroLiveData = MutableLiveData(true)
    val isTrialLiveData = MutableLiveData(false)
    /**
     * Starts as null; it is the only field here whose type allows null.
     */
    val lastErrorLiveData = MutableLiveData<String?>(null)
    val countLiveData = MutableLiveData(0)

    /**
     * The setter suspends until the helper's run returns on an IO thread, so the caller's thread
     * is not blocked meanwhile.
     */
    suspend fun setIntValue(value: Int) {
        withContext(Dispatchers.IO) {
            SetHintNum(this@AppSettingsRepository, value).run()

        }
    }

    suspend fun setStringValue(value: String) {
        withContext(Dispatchers.IO) {
            SetHintPattern(this@AppSettingsRepository, value).run()

        }

    }
}
