/*
 * Ends the old-holder half of a change animation by putting the view's alpha and translation back
 * to rest, reporting the old holder finished to ExplosionItemAnimator, and removing it from
 * changeAnimations before the done check.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeOldHolderListener(
    private val itemAnimator: ExplosionItemAnimator,
    private val changeInfo: ExplosionItemAnimator.ChangeInfo,
    private val viewAnimator: ViewPropertyAnimator,
    private val itemView: View,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Clears the listener because the view's property animator is reused for later animations.
        viewAnimator.setListener(null)
        itemView.alpha = 1F
        itemView.translationX = 0F
        itemView.translationY = 0F
        itemAnimator.dispatchAnimationFinished(changeInfo.oldHolder!!)
        itemAnimator.changeAnimations.remove(changeInfo.oldHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
