/*
 * Back-press handler for action id 0 that pops the fragment back stack when it has entries;
 * otherwise it exits only on a second press within two seconds, showing a toast on the first. The
 * activity's pendingTimestamp carries the last press time between calls.
 */
package app.main.ui

import android.widget.Toast
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.CustomApp
import com.mitadex.book.activity.MainActivity
import kotlin.system.exitProcess

/**
 * Lambda synthetic class for a () -> Any? function.
 * Wraps action and target for deferred dispatch or factory-specific [invoke] actions.
 */
class ExitAndAdActions(
    val target: Any?,
    val actionId: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (actionId) {
            0 -> {
                val activity = target as MainActivity
                if (activity.supportFragmentManager.backStackEntryCount > 0) {
                    activity.supportFragmentManager.popBackStack()
                    return false
                }
                val now = System.currentTimeMillis()
                // Example: a press at 10,000 ms and the next at 11,500 ms gives 1,500 < 2000, so
                // the app closes; a next press at 12,500 ms shows the toast again instead.
                if (now - activity.pendingTimestamp < 2000) {
                    activity.finish()
                    // exitProcess ends the process, so the toast code below never runs on this
                    // path.
                    exitProcess(0)
                }
                try {
                    val app = CustomApp.instance
                    val toast = Toast.makeText(
                        app.applicationContext,
                        R.string.press_again_to_exit,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                } catch (ignored: Exception) {
                }
                // Stored even when the toast fails, so the next press is still timed.
                activity.pendingTimestamp = now
                return false
            }
            else -> return null
        }
    }
}
