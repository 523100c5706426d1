/*
 * Finishes the new-holder half of a change animation in ExplosionItemAnimator by restoring the
 * view's alpha and translation, reporting the holder finished, and letting the item animator check
 * whether all of its animations are done.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeNewHolderListener(
    private val itemAnimator: ExplosionItemAnimator,
    private val changeInfo: ExplosionItemAnimator.ChangeInfo,
    private val viewAnimator: ViewPropertyAnimator,
    private val itemView: View,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Detaches this listener so that later animations on the same view do not run it again.
        viewAnimator.setListener(null)
        itemView.alpha = 1F
        itemView.translationX = 0F
        itemView.translationY = 0F
        itemAnimator.dispatchAnimationFinished(changeInfo.newHolder!!)
        itemAnimator.changeAnimations.remove(changeInfo.newHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
