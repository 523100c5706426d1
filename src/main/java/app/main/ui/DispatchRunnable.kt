/*
 * Runnable whose action id 0 requests notification permission on the MainActivity target, then
 * starts ads at once, or on low or test devices after a delayed, lifecycle-checked setup; other
 * ids do nothing.
 */
package app.main.ui

import androidx.lifecycle.lifecycleScope
import com.mitadex.book.activity.MainActivity
import kotlinx.coroutines.launch

/**
 * Lambda synthetic class for Runnable interface.
 * Wraps action and target for deferred dispatch.
 */
class DispatchRunnable(
    val target: Any?,
    val actionId: Int
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                val activity = target as MainActivity
                activity.requestNotificationPermission()
                if (activity.deviceConfig.isLowOrTestDevice()) {
                    // The lifecycle scope cancels the delayed setup if the activity is destroyed
                    // first.
                    val scope = activity.lifecycleScope
                    scope.launch { GdprAdsSetupCoroutine(activity) }
                } else {
                    activity.adManager.init()
                }
            }
            else -> Unit
        }
    }
}
