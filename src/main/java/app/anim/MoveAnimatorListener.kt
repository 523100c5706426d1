/*
 * Handles one item's move animation for ExplosionItemAnimator: at its end it reports the holder
 * finished, removes it from moveAnimations and calls dispatchFinishedWhenDone; on cancel it zeroes
 * each axis whose flag is nonzero.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class MoveAnimatorListener(
    private val itemAnimator: ExplosionItemAnimator,
    private val holder: RecyclerView.ViewHolder,
    private val translateXEnabled: Int,
    private val itemView: View,
    private val translateYEnabled: Int,
    private val viewAnimator: ViewPropertyAnimator,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Cleared first so this reused ViewPropertyAnimator does not call the listener again for a
        // later animation.
        viewAnimator.setListener(null)
        itemAnimator.dispatchAnimationFinished(holder)
        itemAnimator.moveAnimations.remove(holder)
        itemAnimator.dispatchFinishedWhenDone()
    }

    override fun onAnimationCancel(animator: Animator) {
        if (translateXEnabled != 0) {
            itemView.translationX = 0F
        }
        if (translateYEnabled != 0) {
            itemView.translationY = 0F
        }
    }
}
