package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

/** Applies a boolean flag either to the view's scene (kind 0) or to the scene's filler callback (kind 1). */
class ToggleTask : Runnable {
    val kind: Int
    val target: Any
    val flag: Boolean
    var scale = 0f

    constructor(view: FillerGlSurfaceView, flag: Boolean) {
        kind = 0
        this.target = view
        this.flag = flag
    }

    constructor(renderer: FillerScene, grid: Float, intensity: Float, flag: Boolean) {
        kind = 1
        this.scale = intensity
        this.target = renderer
        this.flag = flag
    }

    override fun run() {
        if (kind == 0) {
            val view = target as FillerGlSurfaceView
            val renderer = view.scene
            // Writes only when the value changes, so repeating the same flag leaves the grid layer
            // untouched.
            if (renderer.drawEnabled != flag) {
                renderer.drawEnabled = flag
                renderer.gridLayer?.setVisible(flag)
            }
        } else {
            val renderer = target as FillerScene
            // Kind 1 only forwards the new scale and the flag to the callback and leaves the scene unchanged.
            renderer.surfaceView.fillerCallback.onScaleChanged(scale, renderer.fitScratch[0], flag)
        }
    }
}
