package app.ui.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.fragment.app.e0_2
import com.mitadex.book.view.RewardView

class RewardViewEndListener(val view: RewardView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The hide sequence runs only when both a destination view and location are set. Both
        // paths wait 200 ms.
        if (view.destView != null && view.destLocation != null) {
            view.postDelayed(RewardRunnable(view, 0), 200)
        } else {
            view.postDelayed(e0_2(view, 1), 200)
        }
    }
}
