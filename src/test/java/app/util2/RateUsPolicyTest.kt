/*
 * Drives RateUsPolicy through real preferences. It is offered on completions 1, 4 and 7, and not
 * again within a day of being shown.
 */
package app.util2

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateUsPolicyTest {

    @Test
    fun offeredOnEveryThirdCompletionAtMostOnceADay() {
        val context: Application = RuntimeEnvironment.getApplication()
        val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
        val deviceConfig = DeviceConfig(context, prefs, DebugSettings(context))
        val policy = RateUsPolicy(RemoteConfigHolder(context, deviceConfig, DebugSettings(context)), prefs)
        // Each step marks one completion and then asks the policy.
        val offered = (1..7).map { prefs.markSuccess(); policy.shouldShowRateDialog() }
        assertEquals(listOf(true, false, false, true, false, false, true), offered)

        prefs.markRateDialogShown()
        repeat(3) { prefs.markSuccess() }
        // Completion 10 would fit the every-third pattern, but the dialog was marked shown just
        // before.
        assertEquals(false, policy.shouldShowRateDialog())
        // Setting rate_remind_interval to 25 hours ago puts the last showing more than a day back.
        prefs.sharedPreferences.edit().putLong("rate_remind_interval", System.currentTimeMillis() - 25 * 3_600_000L).commit()
        assertEquals(true, policy.shouldShowRateDialog())
    }
}
