/*
 * Holds one color button's animated state: alpha, scale, vertical translation and offset,
 * selection flag and progress. animateSelection drives translation and currentOffset through a
 * TranslateUpdateListener, which also pushes the new values to the bound view through holderLink
 * while a holder is linked.
 */
package app.anim

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

class ButtonState(
    var alpha: Float,
    val selectedOffset: Float,
    val pressedOffset: Float,
    val index: Int,
    val colorId: Int,
) {

    var scale = 0F
    var translation = 0F
    var currentOffset = 0F
    var selected = false
    /** Share of this number's areas coloured, 0..1 (drawn as the ring of its button). */
    var progress = 0F

    @JvmField var holderLink: ViewHolderLink? = null

    var selectAnimator: ValueAnimator? = null
    var scaleAnimator: ValueAnimator? = null

    /**
     * Animates for 150 ms with deceleration, starting from the current values, so reversing
     * mid-way continues smoothly; selecting with pressedOffset 12 moves translation from 0 to -12.
     */
    fun animateSelection(isSelected: Boolean) {
        if (isSelected == selected) {
            return
        }
        selected = isSelected
        val startE = translation
        val endE = if (isSelected) -pressedOffset else 0F
        val startF = currentOffset
        val endF = if (isSelected) selectedOffset else 0F
        selectAnimator?.cancel()
        selectAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
            setInterpolator(DecelerateInterpolator())
            setDuration(150L)
            addUpdateListener(TranslateUpdateListener(this@ButtonState, endE, startE, endF, startF))
            start()
        }
    }
}
