/*
 * Drives a bounce effect frame by frame. Each update turns the held animator's fraction into a 0
 * to 100 progress and a repeating phase. It writes scale and offsets for that phase into the
 * view's fields and then redraws the view. All state is shared through the view.
 */
package app.ui.helpers

import android.animation.ValueAnimator
import com.mitadex.book.view.AdBounceView

class BounceAnimationUpdater(
    val animator: ValueAnimator,
    val view: AdBounceView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        view.progress = (animator.animatedFraction * 100).toInt()
        val n = 1400f
        val fraction: Float =
            ((animator.animatedFraction * 10000) % n) / n
        val f4 = 0.06f
        when {
            fraction <= view.holdFraction -> {
                view.bounceScaleX = 1.0f
                view.bounceScaleY = 1.0f
            }
            fraction <= (view.holdFraction + view.bounceFraction) -> {
                val f6 = (fraction - view.holdFraction) * f4 / view.bounceFraction
                view.bounceScaleY = 1 - f6
                view.bounceScaleX = 1 - f6
            }
            else -> {
                // In the last phase the scale climbs back from 0.94 towards 1 as the phase moves
                // past hold plus bounce.
                val f6 = ((fraction - view.bounceFraction) - view.holdFraction) / view.bounceFraction
                val p = 1 - (1 - f6) * f4
                view.bounceScaleY = p
                view.bounceScaleX = p
            }
        }
        when {
            fraction <= view.holdFraction -> {
                view.trailingOffset = view.baseOffset
                view.leadingOffset = view.trailingOffset
            }
            fraction <= (view.holdFraction + view.bounceFraction) -> {
                // Only the leading offset moves here, from base towards base plus offsetRange. The
                // trailing offset keeps the value the hold phase gave it until the last phase
                // moves it the same way.
                view.leadingOffset =
                    view.baseOffset + ((fraction - view.holdFraction) * view.offsetRange / view.bounceFraction).toInt()
            }
            else -> {
                view.trailingOffset =
                    view.baseOffset + (((fraction - view.bounceFraction) - view.holdFraction) * view.offsetRange / view.bounceFraction).toInt()
            }
        }
        view.invalidate()
    }
}
