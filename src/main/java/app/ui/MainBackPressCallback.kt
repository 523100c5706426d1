/*
 * Runs the stored ExitAndAdActions each time back is pressed, and the callback is registered
 * already enabled.
 */
package app.ui

import androidx.activity.OnBackPressedCallback
import app.main.ui.ExitAndAdActions
import com.mitadex.book.activity.MainActivity

class MainBackPressCallback(
    private val onBack: ExitAndAdActions,
    private val activity: MainActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        onBack.invoke()
        if (true) {
            return
        }
        remove()
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
