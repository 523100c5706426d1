/*
 * Connects a real BillingClient under Robolectric to the repository, which serves as both its
 * purchase listener and its connection listener. The test checks that when billing reports nothing
 * bought, no product details are stored and premium stays off, both in the repository flow and in
 * the "is_premium" preference. The client is assigned to the repository before the connection
 * starts, and idling the main looper delivers the connection result before the checks.
 */
package app.repository

import android.app.Application
import android.os.Looper
import app.util2.DebugSettings
import app.util2.PreferencesUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingRepositoryTest {

    @Test
    fun billingAnsweringUnpaidLeavesPremiumOff() {
        val context: Application = RuntimeEnvironment.getApplication()
        val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
        val repository = BillingRepository(context, prefs, DebugSettings(context), CoroutineScope(SupervisorJob() + Dispatchers.Main))
        val client = BillingClient.newBuilder(context).setListener(repository)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        repository.billingClient = client
        client.startConnection(repository)
        shadowOf(Looper.getMainLooper()).idle()
        // isReady confirms that the connection finished, so the empty checks below run after
        // billing answered.
        assertTrue(client.isReady)
        assertEquals(emptyMap<String, Any>(), repository.productDetailsMap.value)
        assertFalse(repository.isPremiumFlow.value)
        assertFalse(prefs.sharedPreferences.getBoolean("is_premium", false))
    }
}
