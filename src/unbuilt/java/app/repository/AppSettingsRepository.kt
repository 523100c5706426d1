package app.repository

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import utils.RemoteConfig

@Singleton
class AppSettingsRepository @Inject constructor(
    val remoteConfig: RemoteConfig,
    val deviceConfig: DeviceConfig,
    val preferencesUtils: PreferencesUtils
) {

    /**
     * These defaults hold until something sets the values. Ads, banner, rate and intro start true;
     * unlock, debug and trial start false.
     */
    val showAdsLiveData = MutableLiveData(true)
    val showBannerLiveData = MutableLiveData(true)
    val isUnlockedLiveData = MutableLiveData(false)
    val showRateLiveData = MutableLiveData(true)
    val themeLiveData = MutableLiveData("default")
    val isDebugLiveData = MutableLiveData(false)
    val showIntroLiveData = MutableLiveData(true)
    val isTrialLiveData = MutableLiveData(false)
    val lastErrorLiveData = MutableLiveData<String?>(null)
    val countLiveData = MutableLiveData(0)

    /**
     * Runs setHintNum on the IO dispatcher, and the caller suspends until it returns.
     */
    suspend fun setIntValue(value: Int) {
        withContext(Dispatchers.IO) {
            setHintNum(value)

        }
    }

    /**
     * Runs setHintPattern on the IO dispatcher, and the caller suspends until it returns.
     */
    suspend fun setStringValue(value: String) {
        withContext(Dispatchers.IO) {
            setHintPattern(value)

        }

    }
}
