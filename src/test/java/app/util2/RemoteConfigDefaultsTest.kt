/*
 * Loads the bundled XML defaults into FirebaseRemoteConfig and reads them back through
 * RemoteConfigHolder. It checks that the holder hands out the config only once onDefaultsSet has
 * run, and that values come through both the raw config and the holder's own getter.
 */
package app.util2

import android.app.Application
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mitadex.art.puzzle.color.by.number.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigDefaultsTest {

    @Test
    fun xmlDefaultsAreReadThroughTheHolder() {
        val context: Application = RuntimeEnvironment.getApplication()
        // FirebaseRemoteConfig.getInstance needs an initialized FirebaseApp, and these options
        // only need to be well-formed.
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("key").setProjectId("project").build())
        val prefs = PreferencesUtils(context, context.getSharedPreferences("main", 0), context.getSharedPreferences("second", 0))
        val deviceConfig = DeviceConfig(context, prefs, DebugSettings(context))
        val holder = RemoteConfigHolder(context, deviceConfig, DebugSettings(context))
        holder.remoteConfig = FirebaseRemoteConfig.getInstance()
        // The config is set but the defaults are not yet loaded, so the holder still returns null.
        assertNull(holder.getRemoteConfig())

        // As CustomApp sets them at start.
        val task = holder.remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
            .addOnCompleteListener { holder.onDefaultsSet(it) }
        val end = System.currentTimeMillis() + 30_000
        // The completion listener runs on the main looper, which Robolectric only advances when
        // idled. The loop stops when the holder reports itself initialized, or after 30 s.
        while (!holder.initialized && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()

        // Not-null here shows that onDefaultsSet marked the holder initialized.
        val rc = holder.getRemoteConfig()!!
        assertEquals(true, task.isSuccessful)
        assertEquals(3L, rc.getLong("default_hints_count"))
        assertEquals("circle_blue_darker", rc.getString("default_hint_pattern"))
        assertEquals(true, rc.getBoolean("auto_next"))
        assertEquals(600L, rc.getLong("paid_value_push_interval"))
        assertEquals(2, holder.getRewardHintsCount())
        assertEquals("builtin", deviceConfig.installSource)
    }
}
