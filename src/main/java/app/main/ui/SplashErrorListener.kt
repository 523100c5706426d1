/*
 * Lottie failure callback that, unless the splash activity is finishing or destroyed, waits one
 * second in its lifecycle scope and then launches the main activity.
 */
package app.main.ui

import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieListener
import com.mitadex.book.activity.SimpleSplashActivity
import kotlinx.coroutines.launch

/**
 * Lambda synthetic class for LottieListener<Throwable> interface.
 * Callback for error handling
 */
class SplashErrorListener(
    val activity: SimpleSplashActivity,
) : LottieListener<Throwable> {
    override fun onResult(result: Throwable) {
        if (activity.isFinishing || activity.isDestroyed) return
        val scope = activity.lifecycleScope
        scope.launch { SplashDelayCoroutine(1000L, activity) }
    }
}
