/*
 * Converts an ARGB int into the scene's backgroundColor RGBA floats in place, then requests a
 * redraw.
 */
package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

class SetColorTask(val view: FillerGlSurfaceView, val argb: Int) : Runnable {
    override fun run() {
        val renderer = view.scene
        GlUtils.setColorArgb(renderer.backgroundColor, argb)
        renderer.requestRedraw()
    }
}
