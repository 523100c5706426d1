/*
 * Plays the section-done sound on the IO dispatcher, but only when the coloring fragment accepts
 * input and still has a context.
 */
package app.ui

import app.util2.SoundPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ColoringNumberDoneCoroutine(
    private val fragment: ColoringFragment,
) {
    suspend fun run() {
        if (!fragment.inputEnabled) return
        withContext(Dispatchers.IO) {
            fragment.context?.applicationContext?.let {
                SoundPlayer.factory.getInstance(it).playSound("color_section_done")
            }
        }
    }
}
