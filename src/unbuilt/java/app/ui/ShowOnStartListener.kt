/*
 * Animation listener that makes the album detail fragment's hidden header visible as an animation
 * starts, so the header is seen while it animates.
 */
package app.ui

import android.view.View
import android.view.animation.Animation

internal class ShowOnStartListener(val fragment: AlbumDetailFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        with(fragment) {
            binding.hiddenHead.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
