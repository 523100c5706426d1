/*
 * Moves the hint indicator so it sits centred on a display rect, then shows it; it does nothing
 * while the view binding is null.
 */
package app.ui

import android.graphics.RectF
import android.view.View

class HintPositionRunnable(
    private val fragment: ColoringFragment,
    private val displayRect: RectF,
    private val width: Float,
    private val height: Float
) : Runnable {

    override fun run() {
        fragment.viewBinding?.run {
            // Subtracting the view's layout left turns the target into a translation: with centerX
            // 300, width 40 and left 100, it gives 179, which puts the left edge at 279.
            val translationX: Float =
                displayRect.centerX() - width / 2 - 1 - fragment.viewBinding!!.hintIndicator.left.toFloat()
            hintIndicator.translationX = translationX
            val translationY: Float =
                displayRect.centerY() - height / 2 - 1 - fragment.viewBinding!!.hintIndicator.top.toFloat()
            hintIndicator.translationY = translationY
            hintIndicator.visibility = View.VISIBLE
        }
    }
}
