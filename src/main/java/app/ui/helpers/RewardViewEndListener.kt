package app.ui.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.mitadex.book.view.RewardView

class RewardViewEndListener(val view: RewardView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The hide sequence runs only when both a destination view and location are set. Both
        // paths wait 200 ms.
        if (view.destView != null && view.destLocation != null) {
            view.postDelayed({ RewardView.playHideSequence(view) }, 200)
        } else {
            view.postDelayed({
                // With nowhere to fly to, the reward just goes and the end is told at once.
                view.visibility = View.GONE
                view.onAnimEndCallback?.onAnimEnd()
            }, 200)
        }
    }
}
