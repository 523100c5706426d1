/*
 * Ends one item's fade-in for ExplosionItemAnimator: when it ends it detaches itself, reports the
 * holder finished, removes it from the running additions and then checks whether all animations
 * are done.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class AddAnimatorListener(
    private val itemView: View,
    private val viewAnimator: ViewPropertyAnimator,
    private val holder: RecyclerView.ViewHolder,
    private val itemAnimator: ExplosionItemAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animator: Animator) {
        // A cancelled fade leaves the view fully visible.
        itemView.alpha = 1f
    }

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.setListener(null)
        itemAnimator.dispatchAnimationFinished(holder)
        itemAnimator.addAnimations.remove(holder)
        itemAnimator.dispatchFinishedWhenDone()
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
