/*
 * Forwards the end of HintToolButton's pulse animation to the button's RewardAnimDoneListener, if
 * one is set.
 */
package com.mitadex.book.view.colornumber

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class PulseAnimationListener(private val button: HintToolButton) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        button.rewardAnimDoneListener?.onRewardAnimDone()
    }
}
