/*
 * A constraint-layout button that shows how many hints remain, and switches to an "AD" label plus
 * a reward badge when none are left. Construction inflates the layout and builds a press animation
 * that shrinks the button. That animation is stored in a HintAnimationState, and playUseAnim
 * starts it. When a RewardView animation ends, onAnimEnd plays a pulse. PulseAnimationListener
 * then calls the RewardAnimDoneListener once that pulse has finished.
 */
package com.mitadex.book.view.colornumber

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import anim.HintAnimationState
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.RewardView

class HintToolButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), RewardView.OnAnimEndListener {
    private lateinit var mHintCountTv: TextView
    private lateinit var mRewardCountTv: TextView
    /**
     * Exposed as a plain field, which PulseAnimationListener reads when the pulse ends.
     */
    @JvmField
    var rewardAnimDoneListener: RewardAnimDoneListener? = null
    private val hintAnimConfig: HintAnimationState

    /**
     * The pulse dips to 0.9 and swells to 1.2, and rewardAnimDoneListener is notified only after
     * it completes.
     */
    override fun onAnimEnd() {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0.9f, 1.0f, 1.2f, 1.0f),
            PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0.9f, 1.0f, 1.2f, 1.0f)
        )
        animator.interpolator = AccelerateDecelerateInterpolator()
        // REVERSE with one repeat plays the 500 ms keyframes forward and then backward, so about
        // 1000 ms pass before onAnimationEnd fires.
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = 1
        animator.addListener(PulseAnimationListener(this))
        animator.duration = 500
        animator.start()
    }

    fun setHintCount(count: Int) {
        // Zero or negative counts show "AD" with the reward badge visible: 0 gives "AD", while 3
        // gives "3" with the badge hidden.
        if (count <= 0) {
            mHintCountTv.text = "AD"
            mRewardCountTv.visibility = View.VISIBLE
        } else {
            mRewardCountTv.visibility = View.INVISIBLE
            mHintCountTv.text = count.toString()
        }
    }

    init {
        val view = View.inflate(context, R.layout.layout_hint_tool_layout, this)

        // The !! makes construction throw if the inflated layout lacks either id.
        mHintCountTv = view.findViewById<TextView>(R.id.hint_count_tv)!!
        mRewardCountTv = view.findViewById<TextView>(R.id.reward_count_tv)!!

        val animConfig = HintAnimationState()
        animConfig.idleDuration = 1000
        val pressAnimator = AnimatorSet()
        animConfig.defAnimator = pressAnimator
        animConfig.idleDuration = 100

        // Start the press animation from the view's neutral transform
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
        translationX = 0f
        translationY = 0f
        rotation = 0f
        rotationY = 0f
        rotationX = 0f

        // Both axes shrink to 0.85 and return together; this set is kept as
        // hintAnimConfig.defAnimator and started by playUseAnim.
        pressAnimator.playTogether(
            ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.85f, 1f),
            ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.85f, 1f)
        )
        pressAnimator.startDelay = 0
        hintAnimConfig = animConfig
    }

    /** Plays the press animation when a hint is used. */
    fun playUseAnim() {
        hintAnimConfig.defAnimator?.start()
    }

    fun setOnRewardAnimDoneListener(listener: RewardAnimDoneListener?) {
        this.rewardAnimDoneListener = listener
    }

    fun interface RewardAnimDoneListener {
        fun onRewardAnimDone()
    }
}
