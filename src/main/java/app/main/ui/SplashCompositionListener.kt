package app.main.ui

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.mitadex.book.activity.SimpleSplashActivity

/**
 * Lottie animation loading callback for [SimpleSplashActivity].
 * On [LottieComposition] result, sets the composition on the animation view
 * and posts a follow-up action to the window's decor view.
 */
class SplashCompositionListener(
    val activity: SimpleSplashActivity,
) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition) {
        // Results arriving after the activity ends are ignored.
        if (activity.isFinishing || activity.isDestroyed) return
        // Without an animation view the composition is dropped.
        val animationView = activity.animationView ?: return
        animationView.setComposition(result)
        // Posting runs the follow-up after the current UI message, once the composition is set.
        activity.window?.decorView?.post { animationView.playAnimation() }
    }
}
