/*
 * Passes the end of an animation on to the reward view's end callback, and does nothing when no
 * callback is set.
 */
package com.mitadex.book.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RewardAnimEndListener(val view: RewardView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.onAnimEndCallback?.onAnimEnd()
    }
}
