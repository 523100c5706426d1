package app.filler

import android.opengl.Matrix

// Pinch-to-zoom: scales by the given factor, kept within the zoom limits,
// and pans so that the pivot stays stationary.
class PinchZoomTask(
    private val view: FillerScene,
    private val scale: Float,
    private val pivotX: Float,
    private val offsetX: Float,
    private val pivotY: Float,
    private val offsetY: Float
) : Runnable {
    override fun run() {
        val view = view
        val currentScale = view.viewMatrix[0]
        // Throws if sceneData is null. The zoom range is groupLimit * 8 down to 0.8 of the fit
        // scale.
        val maxZoom = view.controller!!.groupLimit * 8f
        val minZoom = view.fitScratch[0] * 0.8f
        var clampedScale = scale
        if (currentScale * clampedScale > maxZoom) {
            // Caps the factor so the resulting scale lands exactly on the limit, e.g. current 2,
            // factor 3, max 4 gives factor 2.
            clampedScale = maxZoom / currentScale
        } else if (currentScale * clampedScale < minZoom) {
            clampedScale = minZoom / currentScale
        }
        // Scale around pivot then translate so midpoint stays fixed
        var tx = -clampedScale * pivotX + pivotX + offsetX
        var ty = -clampedScale * pivotY + pivotY + offsetY

        // Clamp pan to the allowed range
        view.clampedOffset[0] = tx
        view.clampedOffset[1] = ty
        // Clamped against the scale before this zoom is applied.
        view.clampOffset(currentScale, view.clampedOffset)
        tx = view.clampedOffset[0]
        ty = view.clampedOffset[1]

        val anim = view.scratch
        Matrix.setIdentityM(anim, 0)
        // Column-major: 0 and 5 scale x and y; 12 and 13 translate.
        anim[0] = clampedScale
        anim[5] = clampedScale
        anim[12] = tx
        anim[13] = ty
        // Premultiplied, so this zoom acts in screen space after the existing view transform.
        Matrix.multiplyMM(view.tempMatrix, 0, anim, 0, view.viewMatrix, 0)
        view.setViewMatrix(view.tempMatrix)
    }
}
