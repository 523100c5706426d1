/*
 * Ties the bounce view's visibility to its animator: it is shown when a run starts and hidden when
 * it ends. A new run starts through replay only while the view is repeating and not stopped.
 */
package app.ui.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.mitadex.book.view.AdBounceView

class BounceAnimatorListener(val view: AdBounceView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
        if (!view.isStopped && view.isRepeating) {
            view.replay()
        }
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.visibility = View.VISIBLE
    }
}
