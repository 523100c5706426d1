package app.main.ui

import com.mitadex.book.activity.MainActivity

/**
 * Lambda synthetic class for a (Boolean) -> Unit function.
 * Handles boolean result callbacks.
 */
class ConsentResultHandler(
    val target: Any?,
    val actionId: Int
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // actionId 0 expects a MainActivity; any other value expects a ColorService.
        when (actionId) {
            0 -> {
                val activity = target as MainActivity
                // If consent is denied, neither the permission request nor ad setup runs.
                if (granted) {
                    activity.requestNotificationPermission()
                    activity.adManager.init()
                }
            }
            else -> Unit
        }
    }
}
