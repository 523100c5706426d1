package app.main.ui

import com.mitadex.book.activity.MainActivity
import kotlinx.coroutines.delay

/**
 * Coroutine-launched async initialization: 3-second delay before ads setup.
 * Checks activity lifecycle state after delay.
 */
suspend fun GdprAdsSetupCoroutine(activity: MainActivity) {
    // Ad setup is skipped if the activity ended during the 3 s wait.
    delay(3_000L)
    if (!activity.isDestroyed && !activity.isFinishing) {
        activity.adManager.init()
    }
}
