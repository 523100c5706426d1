package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.BillingRepository
import app.repository.SetHideDoneSetting
import repository.SettingsRepository
import app.repository.SettingsRepositoryAutoSwitchUpdate
import app.repository.SoundSettingTask
import app.repository.VibrateSettingTask
import ze.u0_2

open class   SettingDialogViewModel(
    private val settingsRepository: SettingsRepository,
    val billingRepository:BillingRepository
): ViewModel() {
    /**
     * Each update is fire-and-forget: callers get no result or error, and a write still pending
     * when the view model is cleared is cancelled.
     */
    fun updateSoundSetting(enabled: Boolean) {
        viewModelScope.launch {
            // withContext suspends until the task returns, and its result is discarded.
            withContext(u0_2.b, SoundSettingTask(settingsRepository, enabled))
        }
    }

    fun updateVibrateSetting(enabled: Boolean){
        viewModelScope.launch {
            withContext(u0_2.b, VibrateSettingTask(settingsRepository, enabled))
        }
    }

    fun updateHideDoneSetting(hideDone: Boolean){
        viewModelScope.launch {
            withContext(u0_2.b, SetHideDoneSetting(settingsRepository, hideDone))
        }
    }

    fun updateAutoSwitchSetting(autoSwitch: Boolean){
        viewModelScope.launch {
            withContext(u0_2.b, SettingsRepositoryAutoSwitchUpdate(settingsRepository, autoSwitch))
        }
    }

    companion object
}
