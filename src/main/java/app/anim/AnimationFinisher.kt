package app.anim

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AnimationFinisher(
    @JvmField val view: View,
    @JvmField val owner: ExplosionItemAnimator,
    @JvmField val holder: RecyclerView.ViewHolder
) {
    /**
     * The done check runs last, after the holder has left changeAnimations, where
     * runPendingAnimations put the removed holder.
     */
    fun finishAnimation() {
        view.alpha = 1f
        view.translationY = 0f
        owner.dispatchAnimationFinished(holder)
        owner.changeAnimations.remove(holder)
        owner.dispatchFinishedWhenDone()
    }
}
