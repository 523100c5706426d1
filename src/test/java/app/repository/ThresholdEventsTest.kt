/*
 * Checks the one-time threshold events that AdRevenueTracker logs to a mocked FirebaseAnalytics,
 * set on Analytics, through the colour-done, reward and colour-start reporters. installedHoursAgo
 * sets the install time in preferences to a whole number of hours plus a minute ago, and fired
 * counts how many times each logged name starting with "event_" appeared. Each test reports
 * repeatedly and expects each event once at its count and never again. tearDown clears the shared
 * analytics field and cancels the scope.
 */
package app.repository

import android.app.Application
import app.analytics.Analytics
import app.service.ColorService
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThresholdEventsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Analytics is an object, so the mock set on it here must be cleared in tearDown or it carries
     * into other tests.
     */
    private val analytics = mock(FirebaseAnalytics::class.java).also { Analytics.firebaseAnalytics = it }
    private val tracker = run {
        val config = DeviceConfig(context, prefs, DebugSettings(context))
        val colorService = mock(ColorService::class.java)
        // The mocked service returns Analytics as its eventLogger, so the mocked FirebaseAnalytics
        // receives the logged events.
        `when`(colorService.eventLogger).thenReturn(Analytics)
        AdRevenueTracker(context, scope, colorService, RemoteConfigHolder(context, config, DebugSettings(context)), config, prefs,
            mock(RemoteLogger::class.java))
    }

    @After
    fun tearDown() {
        Analytics.firebaseAnalytics = null
        scope.cancel()
    }

    /**
     * The extra minute keeps the age past the whole hour, e.g. 25 hours reads as more than a day.
     */
    private fun installedHoursAgo(hours: Long) =
        prefs.preferences.edit().putLong("rate_install_date", System.currentTimeMillis() - hours * 3_600_000L - 60_000L).commit()

    /** How often each threshold event has been logged so far. */
    private fun fired(): Map<String, Int> = mockingDetails(analytics).invocations
        .map { it.arguments[0] as String }.filter { it.startsWith("event_") }.groupingBy { it }.eachCount()

    @Test
    fun colorDoneEventsFireOnceAtTheirCounts() {
        installedHoursAgo(1)
        val done = { ColorDoneReporter(tracker, null, "p1", "library", 0).report() }
        repeat(2) { done() }
        assertEquals(emptyMap<String, Int>(), fired())
        done()
        // The third report reaches both 3-count events at once; the fourth adds nothing.
        assertEquals(mapOf("event_color_done_3_in_6hours" to 1, "event_color_done_3_in_24hours" to 1), fired())
        done()
        assertEquals(mapOf("event_color_done_3_in_6hours" to 1, "event_color_done_3_in_24hours" to 1), fired())
        repeat(3) { done() }
        // Seven reports in all have passed the count of 5 once, so the 5-count event appears once.
        assertEquals(mapOf("event_color_done_3_in_6hours" to 1, "event_color_done_3_in_24hours" to 1,
            "event_color_done_5_in_24hours" to 1), fired())
    }

    @Test
    fun rewardEventsFireOnceAtTheirCounts() {
        installedHoursAgo(2)
        val reward = { RewardSuccessReporter("hint", tracker).report() }
        repeat(2) { reward() }
        assertEquals(emptyMap<String, Int>(), fired())
        repeat(2) { reward() }
        // Four rewards fire the 3-count event once; the fourth adds nothing.
        assertEquals(mapOf("event_reward_3_in_24hours" to 1), fired())
        repeat(3) { reward() }
        assertEquals(mapOf("event_reward_3_in_24hours" to 1, "event_reward_5_in_24hours" to 1), fired())
    }

    @Test
    fun activeEventsFireOnceOnTheSecondDayWithAStart() {
        installedHoursAgo(1)
        val start = { ColorStartReporter(tracker, "p1", "library", 0).report() }
        repeat(2) { start() }
        assertEquals(emptyMap<String, Int>(), fired())
        // After the install time moves to 25 hours ago, two more starts must fire all four active
        // events once.
        installedHoursAgo(25)
        repeat(2) { start() }
        val once = mapOf("event_active_2_in_2days" to 1, "event_active_2_in_3days" to 1, "event_active_2_in_5days" to 1,
            "event_active_2_in_7days" to 1)
        assertEquals(once, fired())
        installedHoursAgo(49)
        start()
        // At 49 hours another start logs nothing new.
        assertEquals(once, fired())
    }
}
