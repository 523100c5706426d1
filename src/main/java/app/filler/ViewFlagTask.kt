/*
 * Runnable that writes the flag into the scene config's autoNext setting.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class ViewFlagTask(val view: FillerGlSurfaceView, val flag: Boolean) : Runnable {
    override fun run() {
        view.scene.config.autoNext = flag
    }
}
