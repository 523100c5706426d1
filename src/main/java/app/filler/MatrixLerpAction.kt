/*
 * On each animation tick, blends every entry of the start matrix toward endMatrix and applies the
 * result to the view.
 */
package app.filler

// Interpolates the view matrix from the animation start matrix towards endMatrix
class MatrixLerpAction(
    private val view: FillerScene,
    private val endMatrix: FloatArray
) : (ValueAnimation) -> Unit {
    override operator fun invoke(animation: ValueAnimation) {
        // Without an interpolator, progress is used linearly.
        val proportion = animation.interpolator?.getInterpolation(animation.progress) ?: animation.progress
        val view = view
        val newMatrix = view.tempMatrix
        val startMatrix = view.animStartMatrix
        for (i in 0..15) {
            val start = startMatrix[i]
            val end = endMatrix[i]
            // For example, start 1, end 3 and proportion 0.5 give 2.
            newMatrix[i] = start + (end - start) * proportion
        }
        view.setViewMatrix(newMatrix)
    }
}
