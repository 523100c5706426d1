/*
 * Handles back presses on the coloring screen: it swallows each press until condition() returns
 * true, then removes itself and re-dispatches the press.
 */
package app.ui

import androidx.activity.OnBackPressedCallback
import app.filler.ConditionalTask

class BackPressCallback(
    private val condition: ConditionalTask,
    private val fragment: ColoringFragment,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (condition()) {
            remove()
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
