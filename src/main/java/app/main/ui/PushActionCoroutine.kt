package app.main.ui

import androidx.lifecycle.lifecycleScope
import app.ui.NavFragment
import app.ui.pushMessageCoroutine
import com.mitadex.book.activity.MainActivity
import com.mitadex.book.push.NotificationPushUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits briefly, then hands the push message to the nav fragment
 * if the activity is still alive and the fragment is attached.
 */
internal suspend fun PushActionCoroutine(activity: MainActivity, message: NotificationPushUtils.PushMessage) {
    // The fragment is looked up only after the 500 ms wait, so a fragment replaced during that
    // time is the one used.
    delay(500L)
    val navFragment = activity.supportFragmentManager
        .findFragmentByTag("NavFragment") as? NavFragment
    // If the activity is ending or the fragment is gone or detached, the message is dropped
    // without retry.
    if (!activity.isDestroyed && !activity.isFinishing && navFragment != null && navFragment.isAdded) {
        navFragment.lifecycleScope.launch {
            pushMessageCoroutine(navFragment, message)
        }
    }
}
