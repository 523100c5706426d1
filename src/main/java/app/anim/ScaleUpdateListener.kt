/*
 * Interpolates a button's alpha and scale from the animator's value. The end value for alpha is
 * read from a shared FloatRef on every frame, so it can change mid-animation; with startK 0, endK
 * 1 and value 0.5, scale becomes 0.5.
 */
package app.anim

import android.animation.ValueAnimator
import kotlin.jvm.internal.Ref

class ScaleUpdateListener(
    private val state: ButtonState,
    private val fraction: Ref.FloatRef,
    private val startL: Float,
    private val endK: Float,
    private val startK: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val updateValue = animator.animatedValue as Float
        state.alpha = (fraction.element - startL) * updateValue + startL
        state.scale = (endK - startK) * updateValue + startK
        state.holderLink?.holder?.let { holder ->
            if (holder.state != null) {
                holder.button.postInvalidateOnAnimation()
            }
        }
    }
}
