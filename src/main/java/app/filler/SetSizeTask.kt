/*
 * Runnable that stores w as the scene config's hintColorDark and h as hintColorLight, then
 * requests a redraw.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class SetSizeTask(val view: FillerGlSurfaceView, val w: Int, val h: Int) : Runnable {
    override fun run() {
        val renderer = view.scene
        renderer.config.hintColorDark = w
        renderer.config.hintColorLight = h
        renderer.requestRedraw()
    }
}
