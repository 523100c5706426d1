package app.repository

import android.content.Context
import android.os.Looper
import com.mitadex.book.model.RemotePageItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UnlockStorageTest {

    @Test
    fun unlockIsStoredAndReadBackUnderThePageId() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("unlock", Context.MODE_PRIVATE)
        val storage = UnlockStorage(prefs)
        val notified = ArrayList<String>()
        val listener = object : UnlockStorage.UnlockListener {
            override fun onUnlockChanged(item: RemotePageItem) { notified.add(item.id) }
        }
        storage.listenerRef = WeakReference(listener)
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.launch(Dispatchers.IO) {
            storage.setItemUnlocked(RemotePageItem(id = "p7", thumb = null, zip = "z", lock = true))
        }
        // The listener is called on the main thread, which the test runs the looper of.
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("p7"), notified)
        // The storage holds its listener weakly; keep this one alive until here.
        java.lang.ref.Reference.reachabilityFence(listener)

        // A new storage (a later start) reads the unlock back from the preferences.
        val reloaded = UnlockStorage(prefs)
        runBlocking { reloaded.loadUnlockData() }
        assertTrue(reloaded.unlockCache.containsKey("p7"))
        assertEquals(setOf("p7"), prefs.all.keys)
    }
}
