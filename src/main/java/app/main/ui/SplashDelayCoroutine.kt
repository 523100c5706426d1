package app.main.ui

import com.mitadex.book.activity.SimpleSplashActivity
import kotlinx.coroutines.delay

/**
 * Coroutine-launched splash screen delay before moving on to the main screen.
 */
suspend fun SplashDelayCoroutine(delayMs: Long, activity: SimpleSplashActivity) {
    // When launched from a lifecycle scope, destruction cancels this wait and skips the launch.
    delay(delayMs)
    SimpleSplashActivity.launchMainActivity(activity)
}
