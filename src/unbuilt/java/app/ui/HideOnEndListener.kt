/*
 * Animation listener that sets the album detail fragment's hidden header to INVISIBLE once an
 * animation ends, so the header keeps its layout space.
 */
package app.ui

import android.view.View
import android.view.animation.Animation

internal class HideOnEndListener(val fragment: AlbumDetailFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        with(fragment) {
            binding.hiddenHead.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
