/*
 * Runs RemoteLogger against the local stub server and reads back the event log it writes, one JSON
 * object per line. The first test sends from a blank uid and then from "u1", and checks that only
 * the "u1" events arrive, each with the fields the app adds. The second feeds AdjustAttribution
 * objects to AdjustAttributionHandler. It checks what is kept in DeviceConfig and the main
 * preferences, and what the server receives.
 */
package app.util2

import android.app.Application
import app.adjust.AdjustAttributionHandler
import app.adjust.AdjustAttributionHandler.UserInstallReferrer
import app.repository.AdRevenueTracker
import com.adjust.sdk.AdjustAttribution
import app.service.ColorService
import com.google.android.gms.ads.AdValue
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.http.ApiClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLoggerEventLogTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The server starts on a free port, and app.server is set before any logger exists, so
     * ApiClient requests go to it.
     */
    private val server = LocalServer.start(0, File("stubs/server/data")).also { System.setProperty("app.server", it.baseUrl()) }

    /**
     * Clears the property, cancels pending sends and stops the server, so the next test starts
     * with a fresh log.
     */
    @After
    fun tearDown() {
        System.clearProperty("app.server")
        scope.cancel()
        server.stop()
    }

    /**
     * Each call builds a fresh DeviceConfig over the same preferences, with the given uid. It
     * returns the config alongside a RemoteLogger that reads that config.
     */
    private fun logger(uid: String): Pair<DeviceConfig, RemoteLogger> {
        val config = DeviceConfig(context, prefs, DebugSettings(context)).apply { this.uid = uid }
        // Called on each new config before its logger is used.
        DeviceConfig.buildAnalyticsParams(config)
        return config to RemoteLogger(scope, ApiClient(DeviceConfigHolder(config)), { config })
    }

    /**
     * Blank lines are skipped, and every other line is parsed as one JSON object.
     */
    private fun events(): List<JsonObject> =
        server.eventLog().readLines().filter { it.isNotBlank() }.map { JsonParser.parseString(it).asJsonObject }

    @Test
    fun eventsReachTheLogWithTheAddedFieldsAndNoneWithoutUid() {
        // A uid of a single space; nothing this logger sends should reach the log.
        val (_, blank) = logger(" ")
        blank.sendStats(hashMapOf("type" to "blank_stats"))
        blank.sendLog(blank.buildLog(0, "blank_log", "p0", "library"))
        // Gives the blank-uid sends time to arrive before the next sends, so any that get through
        // would show in the key check below.
        Thread.sleep(500)

        val (config, remote) = logger("u1")
        // The visit log goes out at start, once the uid is known.
        AdRevenueTracker(context, scope, mock(ColorService::class.java), RemoteConfigHolder(context, config, DebugSettings(context)),
            config, prefs, remote)
        // Marking the uid ready is what lets the visit log go out.
        config.uidReady.value = true
        remote.sendLog(remote.buildLog(3, "color_tip", "p1", "library"))
        // The colouring screen's banner: shown on a page, then paid.
        val stats = StatsTracker(remote)
        stats.onAdShown("p1", "library", 3, "banner", "color_bottom")
        val paid = mock(AdValue::class.java)
        // 1_500_000 micros is 1.5 in the currency, which the revenue event's rev must show.
        `when`(paid.valueMicros).thenReturn(1_500_000L)
        `when`(paid.currencyCode).thenReturn("USD")
        stats.onPaid(paid, "banner", true)
        val end = System.currentTimeMillis() + 30_000
        // Waits up to 30 s for the three expected events. The extra 300 ms lets any further event
        // land before the check.
        while (events().size < 3 && System.currentTimeMillis() < end) Thread.sleep(50)
        Thread.sleep(300)

        // associateBy keeps the last event of each type. Requiring exactly these three keys also
        // rules out blank_stats and blank_log.
        val byType = events().associateBy { it["type"].asString }
        assertEquals(setOf("visit", "color_tip", "revenue"), byType.keys)
        val visit = byType["visit"]!!
        for (key in listOf("library_name", "project_id", "prod", "version_name", "version_code", "android_api", "device",
                "model", "manufacturer", "lang", "log_num", "days", "bad_device", "low_device", "content_group", "network")) {
            assertTrue(key, visit.has(key))
        }
        assertEquals("u1", visit["uid"].asString)
        assertEquals("number", visit["prod"].asString)
        val tip = byType["color_tip"]!!
        assertEquals("p1", tip["res"].asString)
        assertEquals("library", tip["from"].asString)
        assertEquals(3, tip["position"].asInt)
        assertEquals("u1", tip["uid"].asString)
        // The tip event's keys are asserted as named here, including androidApi, where the visit
        // event has android_api.
        for (key in listOf("log_num", "version_name", "androidApi", "days", "bad_device", "low_device", "content_group",
                "network", "lang", "prod", "library_name", "project_id")) {
            assertTrue(key, tip.has(key))
        }
        val revenue = byType["revenue"]!!
        assertEquals(1.5, revenue["rev"].asDouble, 1e-9)
        // One banner was shown before the paid callback, so the count is 1.
        assertEquals(1, revenue["ad_count"].asInt)
        assertEquals("p1", revenue["res"].asString)
        assertEquals("u1", revenue["uid"].asString)
    }

    @Test
    fun attributionIsKeptForTheNextStartAndReported() {
        val (config, remote) = logger("u1")
        val main = context.getSharedPreferences("main", 0)
        // The handler gets the main preferences file, whose attribute_ keys are read back below.
        val handler = AdjustAttributionHandler(scope, config, remote, main)
        val fromAdjust = AdjustAttribution().apply { network = " Facebook Installs "; campaign = "C1"; adgroup = "G1"; creative = "X1" }
        // A Facebook install: the nested referrer's names, one level shifted, trimmed and lower-cased.
        fromAdjust.fbInstallReferrer = """{"fb_install_referrer":"{\"campaign_group_name\":\" Spring \",\"campaign_name\":\"Ads\",\"adgroup_name\":\"Cats\"}"}"""
        AdjustAttributionHandler.saveAttribution(handler, fromAdjust)
        assertEquals(UserInstallReferrer("facebook", "spring", "ads", "cats"), config.attributionInfo)
        // The same four values are saved under attribute_network, attribute_campaign,
        // attribute_adgroup and attribute_creative.
        assertEquals(listOf("facebook", "spring", "ads", "cats"),
            listOf("network", "campaign", "adgroup", "creative").map { main.getString("attribute_$it", null) })
        // A referrer that is not JSON: Adjust's own fields.
        fromAdjust.fbInstallReferrer = "{broken"
        AdjustAttributionHandler.saveAttribution(handler, fromAdjust)
        assertEquals(UserInstallReferrer("facebook installs", "c1", "g1", "x1"), config.attributionInfo)
        val end = System.currentTimeMillis() + 30_000
        // Two saves were made, so the loop waits for two events.
        while (events().size < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        // The stats carry Adjust's fields as they came.
        assertEquals(listOf("installreferrer" to "C1", "installreferrer" to "C1"), events().map { it["type"].asString to it["campaign"].asString })
    }
}
