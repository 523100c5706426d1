/*
 * Dispatches one deferred call picked by flag. Flag 0 runs the change animations for a batch of
 * ChangeInfo records on an ExplosionItemAnimator. In it the old holder's view slides and fades out
 * while the new holder's view slides back to zero translation and fades in, both over
 * changeDuration. Flags 1 and 2 pass the two values to fixed static helpers. Any other flag runs
 * value as a Runnable and reports, then rethrows, any Exception.
 */
package app.anim

import android.graphics.Bitmap
import android.widget.ImageView
import app.errors.ErrorReporter
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken

// Runs one of several deferred tasks, chosen by flag.
public class TaskRunnable(@JvmField val flag: Int, @JvmField val value: Any?, @JvmField val value2: Any?) :
    Runnable {

    override fun run() {
        when (flag) {
            0 -> {
                for (item in (value as ArrayList<ExplosionItemAnimator.ChangeInfo>)) {
                    val newItem: ExplosionItemAnimator.ChangeInfo = item
                    val oldView =
                        newItem.oldHolder?.itemView
                    val newView = newItem.newHolder?.itemView

                    if (oldView != null) {
                        var oldViewAnim = oldView.animate()
                        (value2 as ExplosionItemAnimator).changeAnimations.add(item.oldHolder!!)

                        oldViewAnim.setDuration(value2.changeDuration)
                        // The old view moves by the full offset, so fromX 10 and toX 40 shift it
                        // 30 pixels to the right.
                        oldViewAnim.translationX((item.toX - item.fromX).toFloat())
                        oldViewAnim.translationY((item.toY - item.fromY).toFloat())
                        // fade out anim
                        oldViewAnim.alpha(0f)
                            .setListener(ChangeOldHolderListener(value2, newItem, oldViewAnim, oldView))
                            .start()
                    }

                    if (newView != null) {
                        // fade in anim
                        var newViewAnimation = newView.animate()
                        (value2 as ExplosionItemAnimator).changeAnimations.add(newItem.newHolder!!)
                        newViewAnimation
                            .translationX(0f).translationY(0f)
                            .setDuration(value2.changeDuration)
                            .alpha(1f)
                            .setListener(ChangeNewHolderListener(value2, newItem, newViewAnimation, newView))
                            .start()
                    }
                }
                (value as ArrayList<ExplosionItemAnimator.ChangeInfo>).clear()
                (value2 as ExplosionItemAnimator).changesList.remove(value)
            }
            1 -> {
                ImageViewUtils.b((value as ImageView?), (value2 as Bitmap?))
            }
            2 -> {
                // Unlike flag 1, both casts here are non-null, so a null value or value2 throws
                // before the call is made.
                CommonInitAwaitingGetHeaderBiddingToken.a(
                    (value as CommonInitAwaitingGetHeaderBiddingToken),
                    (value2 as String)
                )
            }

            else -> {
                try {
                    (value as Runnable).run()
                } catch (e: Exception) {
                    (value2 as ErrorReporter.Handler).report(e)
                    // Rethrowing passes the failure on to whatever runs this task, after the
                    // handler has seen it.
                    throw e
                }
            }
        }
    }
}
