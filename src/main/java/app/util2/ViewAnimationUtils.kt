/*
 * Holds two view helpers: one shows a view at once, and the other slides a target in or out
 * through the bottom edge of its parent.
 */
package app.util2

import android.animation.TimeInterpolator
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

object ViewAnimationUtils {

    fun showView(
        duration: Int,
        view: View,
    ) {
        val decelerateInterpolator = DecelerateInterpolator()
        view.visibility = View.VISIBLE
    }

    fun animateSlideTransition(
        target: View,
        parent: ViewGroup,
        duration: Long,
        interpolator: TimeInterpolator,
        listener: Transition.TransitionListener? = null
    ) {
        val transition = Slide(Gravity.BOTTOM).apply {
            setDuration(duration)
            setInterpolator(interpolator)
            addTarget(target)
            listener?.let { addListener(it) }
        }

        // This call only records the parent's current state. The caller must change the target's
        // visibility after it for the slide to run.
        TransitionManager.beginDelayedTransition(parent, transition)
    }
}
