/*
 * Cleans up after a removal animation ends by resetting the view's alpha and vertical translation
 * for reuse, reporting the holder finished, dropping it from changeAnimations and asking the item
 * animator to finish if nothing else is running.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class RemoveAnimatorListener(
    private val itemView: View,
    private val viewAnimator: ViewPropertyAnimator,
    private val holder: RecyclerView.ViewHolder,
    private val itemAnimator: ExplosionItemAnimator,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.setListener(null)
        itemView.alpha = 1F
        itemView.translationY = 0F
        itemAnimator.dispatchAnimationFinished(holder)
        itemAnimator.changeAnimations.remove(holder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
