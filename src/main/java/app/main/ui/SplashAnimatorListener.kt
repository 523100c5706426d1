/*
 * Leaves the splash screen when its animation ends, passing its activity to
 * SimpleSplashActivity.launchMainActivity.
 */
package app.main.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.mitadex.book.activity.SimpleSplashActivity

class SplashAnimatorListener(private val activity:SimpleSplashActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        SimpleSplashActivity.launchMainActivity(activity)
    }

}
