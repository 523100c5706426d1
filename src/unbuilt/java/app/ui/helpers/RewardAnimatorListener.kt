/*
 * Serves three targets through one listener, chosen by kind. Kind 0 resets a RewardView when its
 * animation ends. Kind 1 advances an indicator's colour on each repeat. Kind 2 relays start and
 * end to an AnimationNotifier's listeners. Any callback that a kind does not handle falls through
 * to the adapter's empty defaults.
 */
package app.ui.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import animations.AnimationListener
import animations.AnimationNotifier
import com.mitadex.book.view.RewardView
import indicator.IndicatorAnimator

class RewardAnimatorListener(val target: Any, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                super.onAnimationEnd(animation)
                val rewardView = target as RewardView
                // Hiding the view and clearing its translation and scale returns it to rest, so
                // the next run starts from there and not from the last frame.
                rewardView.visibility = View.GONE
                rewardView.translationX = 0f
                rewardView.translationY = 0f
                rewardView.scaleX = 1.0f
                rewardView.scaleY = 1.0f
            }
            2 -> {
                val notifier = target as AnimationNotifier
                // Notifies a snapshot of the registered listeners.
                val list = ArrayList(notifier.listeners)
                val size = list.size
                for (i in 0 until size) {
                    (list[i] as AnimationListener).onEnd(notifier)
                }
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            1 -> {
                super.onAnimationRepeat(animation)
                val animSender = target as IndicatorAnimator
                // Cycles through the spec's colours; for example, with three colours, index 2
                // becomes 0. An empty colour list makes the modulo throw. colorChanged records the
                // switch.
                animSender.colorIndex = (animSender.colorIndex + 1) % animSender.spec.colors.size
                animSender.colorChanged = true
            }
            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            2 -> {
                val notifier = target as AnimationNotifier
                // The list is copied first, so listeners that add or remove entries while being
                // notified do not disturb this loop.
                val list = ArrayList(notifier.listeners)
                val size = list.size
                for (i in 0 until size) {
                    (list[i] as AnimationListener).onStart(notifier)
                }
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
