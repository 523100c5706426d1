/*
 * When a transition ends, posts the fragment's enter-animation-end call to the root view, and
 * skips it if the view model or root view is null.
 */
package app.ui

import android.transition.Transition

class EndTransitionListener(
    private val fragment: ColoringFragment,
) : SimpleTransitionListener() {
    override fun onTransitionEnd(transition: Transition) {
        fragment.screenViewModel?.rootView?.post {
            fragment.onEnterAnimationEnd()
        }
    }
}
