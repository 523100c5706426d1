/*
 * Reacts to app bar scrolling: pull-to-refresh is enabled only at offset 0. When the collapsed
 * fraction crosses 0.8 in either direction, one of two animations plays on collapsedTitleView, and
 * owner.hasLoaded records the side so each crossing animates once.
 */
package app.ui

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 顶部滑动的偏移量处理
 */
class AppBarOffsetListener(private val owner: AlbumDetailFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
        val totalScrollRange: Int = layout.totalScrollRange
        if (totalScrollRange != 0) {
            owner.binding.refreshLayout.isEnabled = i == 0
            // A zero range is skipped above, so this never divides by zero; with range 500 and
            // offset -450 the fraction is 0.9.
            val percentage: Float = abs(i).toFloat() / totalScrollRange.toFloat()
            if (percentage > 0.8f && !owner.hasLoaded) {
                owner.hasLoaded = true
                owner.binding.collapsedTitleView.startAnimation(owner.lazyTopInsets.value)
            } else if (percentage <= 0.8f && owner.hasLoaded) {
                owner.hasLoaded = false
                owner.binding.collapsedTitleView.startAnimation(owner.lazyBottomInsets.value)
            }
        }
    }
}
