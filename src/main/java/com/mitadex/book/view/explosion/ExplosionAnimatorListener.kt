package com.mitadex.book.view.explosion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.anim.AnimationFinisher

/** At the end of an explosion it leaves the field and the removal of its button is finished. */
class ExplosionAnimatorListener(
    private val field: ExplosionField,
    private val finisher: AnimationFinisher,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        field.explosions.remove(animation)
        field.invalidate()
        finisher.finishAnimation()
    }
}
