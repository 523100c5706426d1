/*
 * Runnable that stores the given group value as the scene config's maxSearchRadius.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class SetGroupTask(val view: FillerGlSurfaceView, val group: Int) : Runnable {
    override fun run() {
        view.scene.config.maxSearchRadius = group
    }
}
