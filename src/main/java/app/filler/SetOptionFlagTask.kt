/*
 * Runnable that writes the flag into the scene config's tapEffect setting, with no redraw.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class SetOptionFlagTask(val view: FillerGlSurfaceView, val flag: Boolean) : Runnable {
    override fun run() {
        val renderer = view.scene
        renderer.config.tapEffect = flag
    }
}
