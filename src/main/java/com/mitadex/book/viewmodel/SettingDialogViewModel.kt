/*
 * Applies settings changes from the settings dialog and exposes the premium status. Each update is
 * fire-and-forget on viewModelScope, so it is cancelled if the view model is cleared and reports
 * no result or failure to the caller. The sound, vibrate and hide-done tasks switch to
 * Dispatchers.IO. The auto-switch and hint pattern updates stay on the scope's main dispatcher.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.BillingRepository
import app.repository.SetHideDoneSetting
import app.repository.AppSettingsRepository
import app.repository.SettingsRepositoryLateLoad
import app.repository.SoundSettingTask
import app.repository.VibrateSettingTask
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@HiltViewModel
open class   SettingDialogViewModel @Inject constructor(
    val settingsRepository: AppSettingsRepository,
    val billingRepository:BillingRepository
): ViewModel() {
    fun updateSoundSetting(enabled: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { SoundSettingTask(settingsRepository, enabled).run() }
        }
    }

    fun updateVibrateSetting(enabled: Boolean){
        viewModelScope.launch {
            withContext(Dispatchers.IO) { VibrateSettingTask(settingsRepository, enabled).run() }
        }
    }

    fun updateHideDoneSetting(hideDone: Boolean){
        viewModelScope.launch {
            withContext(Dispatchers.IO) { SetHideDoneSetting(settingsRepository, hideDone).run() }
        }
    }

    fun updateAutoSwitchSetting(autoSwitch: Boolean){
        viewModelScope.launch {
            // No withContext(Dispatchers.IO) here, so this starts on the main dispatcher of
            // viewModelScope.
            SettingsRepositoryLateLoad(settingsRepository).updateAutoSwitchSetting(autoSwitch)
        }
    }

    fun updateHintPatternSetting(pattern: String) {
        viewModelScope.launch {
            // Goes through the generic string setter, and no key is passed from this side.
            settingsRepository.setStringValue(pattern)
        }
    }

    /**
     * Hands out the repository's LiveData itself, so observers see premium changes as they happen.
     */
    fun getPremiumSettingLiveData() = billingRepository.isPremiumLiveData

    companion object
}
