/*
 * After one second, pushes the ad container below the activity's top inset and fades it in.
 */
package com.mitadex.book.fragment

import android.view.ViewGroup
import com.mitadex.book.utils.fadeIn
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun topMarginAdjustCoroutine(fragment: ColoringEglFillerFragment) {
    delay(1.seconds)

    // Returns quietly if the binding was released during the delay.
    val adContainerView = fragment.colorBinding?.adBounceView ?: return
    val adLayoutParams = adContainerView.layoutParams as ViewGroup.MarginLayoutParams

    // The inset is added to the existing margin, so a second run would add it twice.
    adLayoutParams.topMargin += fragment.getActivityInsets().top
    adContainerView.layoutParams = adLayoutParams

    adContainerView.fadeIn()
}
