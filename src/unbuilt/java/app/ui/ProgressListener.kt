/*
 * Copies each Int value from the animator into the dialog's progress bar with animation, skipping
 * the update when the binding is null.
 */
package app.ui

import android.animation.ValueAnimator

internal class ProgressListener(private val host: RewardLoadingDialog) :
  ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {
    val anim: Int = animation.animatedValue as Int
    val binding = host.binding
    if (binding != null) {
      binding.progressBar?.setProgress(anim, true)
    }
  }
}
