package app.main.ui

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.ui.DeepLinkTask
import app.ui.NavFragment
import com.mitadex.book.activity.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits briefly, then hands the deep link intent to the nav fragment
 * if the activity is still alive and the fragment is attached.
 */
internal suspend fun DeepLinkIntentCoroutine(activity: MainActivity, intent: Intent) {
    // The fragment is looked up after the 500 ms wait, so any replacement made meanwhile is found.
    delay(500L)
    val navFragment = activity.supportFragmentManager
        .findFragmentByTag("NavFragment") as? NavFragment
    // If the activity is ending or the fragment is missing or detached, the intent is dropped.
    if (!activity.isDestroyed && !activity.isFinishing && navFragment != null && navFragment.isAdded) {
        // The work runs in the fragment's scope and stops with its lifecycle.
        navFragment.lifecycleScope.launch {
            DeepLinkTask(navFragment, intent)
        }
    }
}
