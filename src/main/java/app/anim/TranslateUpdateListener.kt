/*
 * Moves a button's translation and currentOffset linearly from start to end by the animator's
 * value; with startE 0, endE -12 and value 0.5, translation is -6. It applies that value to the
 * bound view and invalidates the decorations so the background bump follows.
 */
package app.anim

import android.animation.ValueAnimator

class TranslateUpdateListener(
    private val state: ButtonState,
    private val endE: Float,
    private val startE: Float,
    private val endF: Float,
    private val startF: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val updateValue = (animator.animatedValue as Float)
        state.translation = (endE - startE) * updateValue + startE
        state.currentOffset = (endF - startF) * updateValue + startF
        state.holderLink?.holder?.let { holder ->
            holder.state?.let { state ->
                holder.button.translationY = state.translation
            }
            holder.owner?.recyclerView?.invalidateItemDecorations()
            holder.button.postInvalidateOnAnimation()
        }
    }
}
