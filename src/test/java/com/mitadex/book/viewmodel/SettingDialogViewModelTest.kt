package com.mitadex.book.viewmodel

import android.app.Application
import android.os.Looper
import app.model.HintPattern
import app.repository.AppSettingsRepository
import app.repository.BillingRepository
import app.repository.SettingsEarlyLoader
import app.repository.SettingsRepositoryLateLoad
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings switches and the hint pattern: changed through the view model the settings tab and
 * sheet use, kept in the preferences, and read back by a new AppSettingsRepository (a restart).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingDialogViewModelTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))

    private fun repository(): AppSettingsRepository {
        val deviceConfig = DeviceConfig(context, prefs, DebugSettings(context)).apply { lowDevice = false }
        return AppSettingsRepository(RemoteConfigHolder(context, deviceConfig, DebugSettings(context)), deviceConfig, prefs)
    }

    private fun viewModel(settings: AppSettingsRepository) = SettingDialogViewModel(
        settings, BillingRepository(context, prefs, DebugSettings(context), CoroutineScope(SupervisorJob() + Dispatchers.Main))
    )

    /** Runs the main looper until [done] holds (the writes run on IO, the values land on main). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (!done() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    /** A restart: a new repository loads what the app start loads (ColorService's InitialLoadTask). */
    private fun reload(): AppSettingsRepository {
        val settings = repository()
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.launch(Dispatchers.IO) {
            SettingsEarlyLoader(settings).earlyLoad()
            SettingsRepositoryLateLoad(settings).lateLoad()
        }
        idleUntil { job.isCompleted }
        return settings
    }

    @Test
    fun eachSwitchIsKeptAndReadBack() {
        val before = reload()
        // Defaults: sound on, vibration as the device config says, hide done off, auto next on
        // (no remote config).
        assertEquals(true, before.showAdsLiveData.value)
        val vibration = !before.showBannerLiveData.value!!
        assertEquals(false, before.isUnlockedLiveData.value)
        assertEquals(true, before.showRateLiveData.value)

        val settings = repository()
        val viewModel = viewModel(settings)
        viewModel.updateSoundSetting(false)
        viewModel.updateVibrateSetting(vibration)
        viewModel.updateHideDoneSetting(true)
        viewModel.updateAutoSwitchSetting(false)
        idleUntil {
            settings.showAdsLiveData.value == false && settings.showBannerLiveData.value == vibration &&
                settings.isUnlockedLiveData.value == true && settings.showRateLiveData.value == false
        }

        val after = reload()
        assertEquals(false, after.showAdsLiveData.value) // sound
        assertEquals(vibration, after.showBannerLiveData.value) // vibration
        assertEquals(true, after.isUnlockedLiveData.value) // hide completed
        assertEquals(false, after.showRateLiveData.value) // auto next
        assertEquals(false, prefs.feedbackPreferences.getBoolean("sounds_open", true))
        assertEquals(vibration, prefs.feedbackPreferences.getBoolean("vibrate_open", !vibration))
        assertEquals(true, prefs.preferences.getBoolean("hide_complete_pages", false))
        assertEquals(false, prefs.preferences.getBoolean("auto_switch", true))
    }

    @Test
    fun hintPatternListAndItsStoredChoice() {
        val patterns = HintPattern.all()
        assertTrue(patterns.size > 1)
        assertEquals(patterns.size, patterns.map { it.key }.toSet().size)
        // The stored default (no remote config) is one of the patterns the list offers.
        val before = reload()
        assertEquals("circle_blue_darker", before.themeLiveData.value)
        assertNotNull(HintPattern.parse(before.themeLiveData.value))

        val chosen = patterns.last().key
        val settings = repository()
        viewModel(settings).updateHintPatternSetting(chosen)
        idleUntil { settings.themeLiveData.value == chosen }

        val after = reload()
        assertEquals(chosen, after.themeLiveData.value)
        assertEquals(chosen, prefs.preferences.getString("coloring_hint_pattern", null))
    }
}
