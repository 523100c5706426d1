/*
 * Robolectric tests for AdManager, built over real preferences, device config, consent, billing
 * and revenue tracker, with only the ColorService and the RemoteLogger mocked. They check that a
 * loaded interstitial counts as fresh for an hour, that the premium flag disables interstitials,
 * that the new-user window is read from the install date, and that a rewarded show needs a loaded
 * ad and reports its revenue under the requested page. Each step that posts work to the main
 * looper is followed by idle(), so that work runs before the assertion.
 */
package app.ads

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.repository.AdRevenueTracker
import app.repository.BillingRepository
import app.service.ColorService
import app.util2.ConsentManager
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger
import app.util2.StatsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val deviceConfig = DeviceConfig(context, prefs, DebugSettings(context)).apply { lowDevice = false }
    private val remoteConfig = RemoteConfigHolder(context, deviceConfig, DebugSettings(context))
    /**
     * The logger is a mock so the revenue test can read the maps passed to it through
     * mockingDetails.
     */
    private val logger = mock(RemoteLogger::class.java)
    private val adManager = AdManager(
        context, scope, AdProviderImpl(), deviceConfig, ConsentManager(context, deviceConfig), remoteConfig,
        AdRevenueTracker(context, scope, mock(ColorService::class.java), remoteConfig, deviceConfig, prefs, logger),
        StatsTracker(logger), prefs, logger, BillingRepository(context, prefs, DebugSettings(context), scope),
    )

    /**
     * The scope runs on Dispatchers.Main, which under Robolectric is the paused main looper; idle
     * runs everything queued on it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun interstitialIsHeldForAnHourThenReloaded() {
        adManager.loadInterstitial(false)
        idle()
        assertTrue(adManager.isInterstitialFresh())
        // Moving the ready time back by one hour and one millisecond puts the ad just past the
        // hour limit, so it is no longer fresh and the next load replaces it.
        adManager.interReadyTime -= 3_600_001
        assertFalse(adManager.isInterstitialFresh())
        adManager.loadInterstitial(false)
        idle()
        assertTrue(adManager.isInterstitialFresh())
    }

    @Test
    fun premiumStopsInterstitials() {
        idle()
        assertFalse(adManager.isInterstitialDisabled())
        // what ActivityViewModel.updatePurchase does once billing reports the premium purchase
        prefs.premiumFlow.value = true
        idle()
        assertTrue(adManager.isInterstitialDisabled())
        adManager.loadInterstitial(true)
        idle()
        // The provider must still have no interstitial ready even though this load is asked for
        // after premium turned on.
        assertFalse(adManager.adProvider.isInterstitialReady())
    }

    @Test
    fun newUsersAreProtectedForFiveMinutes() {
        val editor = prefs.sharedPreferences.edit()
        // 299_000 ms is 4 min 59 s since install, inside the 300_000 ms window, and 301_000 ms is
        // just outside it; commit writes synchronously, so the next check reads the new value.
        editor.putLong("rate_install_date", System.currentTimeMillis() - 299_000).commit()
        assertTrue(adManager.isInNewUserProtectTime())
        editor.putLong("rate_install_date", System.currentTimeMillis() - 301_000).commit()
        assertFalse(adManager.isInNewUserProtectTime())
    }

    @Test
    fun rewardedShowRecordsItsPageAndUnlocksThroughTheReadyCallback() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var shown = false
        var unlocked = false
        adManager.readyCallback = object : AdManager.ReadyCallback {
            // The test reads this call of isReady as the unlock being granted.
            override fun isReady(): Boolean = true.also { unlocked = true }
        }
        // no ad loaded: nothing shows, nothing is granted
        adManager.showRewardAd(activity, AdManager.RewardRequest("p1", "library", 3), "unlock") { shown = true }
        idle()
        assertFalse(shown || unlocked)
        adManager.loadReward()
        idle()
        adManager.showRewardAd(activity, AdManager.RewardRequest("p1", "library", 3), "unlock") { shown = true }
        idle()
        assertTrue(shown && unlocked)
        assertFalse(adManager.adProvider.isRewardReady())
        // the show's paid event is reported for its page
        adManager.logAdShow(AdType.REWARD, 1_500_000, "USD")
        // Of all logger calls, exactly one must pass a map whose type is "revenue"; single fails
        // on none or more than one.
        val revenue = mockingDetails(logger).invocations.map { it.arguments[0] }
            .filterIsInstance<Map<*, *>>().single { it["type"] == "revenue" }
        assertEquals("p1", revenue["res"])
        // The 1_500_000 passed to logAdShow is expected as 1.5, a division by 1_000_000.
        assertEquals(1.5, revenue["rev"])
    }
}
