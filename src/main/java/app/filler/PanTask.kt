package app.filler

import android.opengl.Matrix

// Moves the view to the given offset, clamped to the allowed pan range
class PanTask(
    private val view: FillerScene,
    private val offsetX: Float,
    private val offsetY: Float
) : Runnable {
    override fun run() {
        val offset = view.clampedOffset
        offset[0] = offsetX
        offset[1] = offsetY
        // Clamped using the current x scale.
        view.clampOffset(view.viewMatrix[0], offset)
        val translation = view.scratch
        Matrix.setIdentityM(translation, 0)
        Matrix.translateM(translation, 0, offset[0], offset[1], 0f)
        // Premultiplying shifts the view in screen units, added to its existing translation.
        Matrix.multiplyMM(view.tempMatrix, 0, view.scratch, 0, view.viewMatrix, 0)
        view.setViewMatrix(view.tempMatrix)
    }
}
