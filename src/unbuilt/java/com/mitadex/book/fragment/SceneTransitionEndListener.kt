/*
 * At the end of a scene transition, releases the root view's layer and then the binding. The layer
 * goes first because the root is reached through that binding.
 */
package com.mitadex.book.fragment

import android.transition.Transition
import d6.ViewUtils
import f6.TransitionEndAdapter

internal class SceneTransitionEndListener(
    private val fragment: ColoringEglFillerFragment,
) : TransitionEndAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        fragment.colorBinding?.root?.let { root ->
            ViewUtils.releaseLayer(root)
        }
        fragment.releaseColorBinding()
    }
}
