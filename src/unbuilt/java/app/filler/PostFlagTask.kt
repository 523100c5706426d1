package app.filler

import app.ui.helpers.AniDonePaintProvider
import com.airbnb.lottie.n_2

/** Sets the scene's ready flag and posts a task for the given action to the main handler. */
class PostFlagTask(val renderer: FillerScene, val flag: Boolean, val action: AniDonePaintProvider?) : () -> Unit {
    override fun invoke() {
        renderer.ready = flag
        // The flag is set before posting. A null action is passed through unchanged.
        renderer.mainHandler.post(n_2(action, 9))
    }
}
