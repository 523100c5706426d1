/*
 * Runnable that sets the view scene's ready flag to the given value.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class SetUpdatedFlagTask(val view: FillerGlSurfaceView, val flag: Boolean) : Runnable {
    override fun run() {
        view.scene.ready = flag
    }
}
