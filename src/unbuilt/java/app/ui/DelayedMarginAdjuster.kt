/*
 * After a one-second delay, pushes the fragment's top bar down by its top inset and then shows it
 * through ViewAnimationUtils. The inset is added to the current margin rather than assigned, so
 * each run adds it once more.
 */
package app.ui

import android.view.ViewGroup
import app.util2.ViewAnimationUtils
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedMarginAdjuster(
    private val fragment: ColoringFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope): Unit {
        delay(1.seconds)
        val v = this.fragment.binding!!.topBar
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        val paddingTop = this.fragment.zeroInsets.top
        lp.topMargin += paddingTop
        v.layoutParams = lp
        ViewAnimationUtils.showView(6, v)
        return Unit
    }
}
