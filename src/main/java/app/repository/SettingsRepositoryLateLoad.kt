/*
 * Fills the settings LiveData after startup: each of three preferences is read with a default
 * taken from remote config, or from a fixed fallback when no config is available. The results are
 * then set on the repository's LiveData from the main thread.
 */
package app.repository

import app.util2.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsRepositoryLateLoad(
  private val settingsRepository: AppSettingsRepository
) {

  suspend fun lateLoad() {
    withContext(Dispatchers.IO) {
      val pref = settingsRepository.preferencesUtils
      val remoteConfig = settingsRepository.remoteConfig
      val hintsConfig = remoteConfig.getRemoteConfig()
      // Each setting fetches the config again and checks it for null on its own; with no config
      // and no stored value, the hint count becomes 3.
      val defaultDefaultHintsCount =
          (if (hintsConfig != null) hintsConfig.getLong("default_hints_count") else 3L).toInt()
      val hintCountNumber = pref.preferences.getInt("color_number_remind_number", defaultDefaultHintsCount)
      val patternConfig = remoteConfig.getRemoteConfig()
      val defaultForegroundAlpha =
          if (patternConfig != null) patternConfig.getString("default_hint_pattern") else "circle_blue_darker"
      val thememode = pref.preferences.getString("coloring_hint_pattern", defaultForegroundAlpha)
      val autoNextConfig = remoteConfig.getRemoteConfig()
      val defaultAutoNext = if (autoNextConfig != null) autoNextConfig.getBoolean("auto_next") else true
      // The auto_switch value ends up in showRateLiveData, and the hint pattern ends up in
      // themeLiveData.
      val autoSwitch = pref.preferences.getBoolean("auto_switch", defaultAutoNext)

      // 为了确保liveData的值正确传递，需要在主线程中设置
      withContext(Dispatchers.Main) { // 在主线程中设置值
        settingsRepository.countLiveData.value = hintCountNumber
        settingsRepository.themeLiveData.value = thememode!!
        settingsRepository.showRateLiveData.value = autoSwitch
      }
    }
  }

  suspend fun updateAutoSwitchSetting(autoSwitch: Boolean) {
    withContext(Dispatchers.IO) {
      // The preference is written before the value is posted, and postValue may be called from
      // this IO thread.
      PreferencesUtils.putBoolean(settingsRepository.preferencesUtils.preferences, "auto_switch", autoSwitch)
      settingsRepository.showRateLiveData.postValue(autoSwitch)
    }
  }
}
