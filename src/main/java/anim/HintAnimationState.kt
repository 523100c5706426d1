package anim

import android.animation.Animator

/**
 * The hint button's animation settings: the press animation played when a hint is used and the
 * pause, in ms, kept between two plays.
 */
class HintAnimationState {
    var idleDuration: Long = 0L
    var defAnimator: Animator? = null
}
