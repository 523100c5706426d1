/*
 * Animates a "+N" reward label that pops in where it sits, then flies toward a destination view
 * and fades away. When the show set from showReward ends, the view records its own window position
 * and the destination's. playHideSequence reads those positions to build a nudge-then-fly set,
 * resets the view at the end and notifies onAnimEndCallback. Both sets are built once and reused,
 * so the positions and distances from the first run stay fixed.
 */
package com.mitadex.book.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatButton
import app.ui.helpers.RewardViewEndListener

class RewardView : AppCompatButton {

    interface OnAnimEndListener {
        fun onAnimEnd()
    }

    companion object {
        const val UNUSED_INT = 0

        @JvmStatic
        fun playHideSequence(reward: RewardView) {
            if (reward.hideSet == null) {
                reward.hideSet = AnimatorSet().apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // These lines put the view back, hidden, at its layout position and
                            // scale. Alpha stays at 0, and the next show animation raises it from
                            // 0.2.
                            reward.visibility = View.GONE
                            reward.translationX = 0f
                            reward.translationY = 0f
                            reward.scaleX = 1.0f
                            reward.scaleY = 1.0f
                        }
                    })
                    // The distance is the destination minus the start in window coordinates. For
                    // example, a start of (100, 800) and a destination of (300, 50) give dx 200
                    // and dy -750.
                    playSequentially(
                        reward.getHidePrepareAnim(),
                        reward.getFlyAnim(
                            (reward.destLocation!![0] -
                                    reward.windowLocation!![0]).toFloat(),
                            (reward.destLocation!![1] - reward.windowLocation!![1]).toFloat()
                        )
                    )
                    // This listener is added after the reset listener, so the view is already
                    // reset when the callback runs.
                    addListener(RewardAnimEndListener(reward))
                }
            }
            reward.hideSet?.start()
        }
    }

    @JvmField
    var showSet: AnimatorSet? = null
    @JvmField
    var hideSet: AnimatorSet? = null

    /**
     * Set only once, at the end of the first show animation, as [x, y] in window coordinates.
     */
    @JvmField
    var windowLocation: IntArray? = null
    @JvmField
    var destLocation: IntArray? = null

    @JvmField
    var destView: View? = null

    @JvmField
    var onAnimEndCallback: OnAnimEndListener? = null

    private val showDuration = 500L
    private val hideDuration = 600L

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet)
            : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    private fun getShowAnim(): ValueAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("ScaleX", 2f, 1f),
            PropertyValuesHolder.ofFloat("ScaleY", 2f, 1f),
            PropertyValuesHolder.ofFloat("Alpha", 0.2f, 1f)
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = showDuration

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The view becomes visible only when the animation actually starts, which is
                    // after the set's 200 ms delay.
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Only the first completed show records positions, so if the view moves later
                    // it still flies from the old start point.
                    if (windowLocation == null) {
                        val location = IntArray(2)
                        windowLocation = location
                        getLocationInWindow(location)
                        destView?.let {
                            val target = IntArray(2)
                            destLocation = target
                            it.getLocationInWindow(target)
                            // Shift the destination left by half of the destView's width
                            destLocation!![0] -= (it.width / 2)
                        }
                    }
                }
            })
        }
    }

    /**
     * A 100 ms nudge right by half the width and up by half the height, run before the flight. The
     * width and height are read when the hide set is built.
     */
    private fun getHidePrepareAnim(): ValueAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("TranslationX", 0f, (width / 2).toFloat()),
            PropertyValuesHolder.ofFloat("TranslationY", 1f, (-height / 2).toFloat())
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 100
        }
    }

    /**
     * The translations are given only end values, so the flight starts from wherever the nudge
     * left the view. Over 600 ms the view shrinks to a tenth of its size and fades out.
     */
    fun getFlyAnim(dx: Float, dy: Float): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("ScaleX", 1f, .1f),
            PropertyValuesHolder.ofFloat("ScaleY", 1f, .1f),
            PropertyValuesHolder.ofFloat("TranslationX", dx),
            PropertyValuesHolder.ofFloat("TranslationY", dy),
            PropertyValuesHolder.ofFloat("Alpha", 1f, 0f)
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = hideDuration
        }
    }

    fun showReward(value: Int) {
        text = "+$value"

        if (showSet == null) {
            showSet = AnimatorSet().apply {
                startDelay = 200
                play(getShowAnim())
                addListener(RewardViewEndListener(this@RewardView))
            }
        }
        showSet?.start()
    }

    fun setDestView(destView: View) {
        this.destView = destView
    }

    fun setOnAnimEndCallback(callback: OnAnimEndListener?) {
        onAnimEndCallback = callback
    }
}
