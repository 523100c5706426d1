package app.anim

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import app.autofill.IAutoFillLayer
import app.callback.FillerCallback
import app.callback.GroupSummary
import app.filler.DelegatingCallback
import app.filler.FillController
import app.filler.FillerScene
import app.functions.Callback1
import app.holders.ListenerHolder
import app.listeners.Listener
import app.result.ResultCallback
import com.applovin.impl.d0_2
import com.applovin.impl.sdk.j_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.x7_2
import com.applovin.impl.z6_2
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

// Runs one of several deferred tasks, chosen by runnableFlag.
public class DispatchRunnable(
    @JvmField val runnableFlag: Int,
    @JvmField val params1: Any?,
    @JvmField val params2: Any?
) : Runnable {

    override fun run() {
        // The runtime types of params1 and params2 depend on runnableFlag; a mismatched pair fails
        // with ClassCastException.
        when (runnableFlag) {
            0 -> {
                // Each view animates back to zero translation, but only on the axes whose delta is
                // nonzero.
                for (item in (params1 as ArrayList<ExplosionItemAnimator.MoveInfo>))
                    with(item) {
                        val newX = toX - fromX
                        val newY = toY - fromY
                        val view = holder.itemView
                        if (newX != 0) view.animate().translationX(0f)
                        if (newY != 0) view.animate().translationY(0f)
                        // View.animate() returns the same animator each time, so this one already
                        // carries the translations queued above.
                        var animator = view.animate()
                        val repeating = params2 as ExplosionItemAnimator
                        // The holder is recorded before start so the listener can remove it when
                        // the move ends.
                        repeating.moveAnimations.add(this.holder)
                        animator.setDuration(repeating.moveDuration).setListener(
                            RemoveAnimatorListener(
                                repeating,
                                this.holder,
                                newX,
                                view,
                                newY,
                                animator
                            )
                        ).start()
                    }
                (params1 as ArrayList<ExplosionItemAnimator.MoveInfo>).clear()
                (params2 as ExplosionItemAnimator).movesList.remove(params1)
            }
            1 -> {
                d0_2.a(
                    params1 as d0_2?,
                    params2 as View?
                )
            }
            2 -> {
                j_2.c(
                    params1 as j_2?,
                    params2 as AppLovinSdkInitializationConfiguration?
                )
            }
            3 -> {
                ImageViewUtils.f(params1 as Uri?, params2 as ImageView?)
            }
            4 -> {
                x7_2.d(
                    params1 as x7_2?,
                    params2 as WebView?
                )
            }
            5 -> {
                z6_2.c(params1 as Context?, params2 as String?)
            }
            6 -> {
                for (localListener in params1 as List<Listener>)
                    localListener.onChanged((params2 as ListenerHolder).state)
            }

            // When an auto-fill layer exists it saves and gets the callback. Otherwise the
            // callback gets true at once. The early return keeps the callback from being called
            // twice.
            7 -> {
                val callback = DelegatingCallback(
                    0,
                    params1 as FillerGlSurfaceView,
                    params2 as Callback1<Boolean>
                )
                val autoFillLayer: IAutoFillLayer? =
                    (params1 as FillerGlSurfaceView).scene.autoFillLayer
                if (autoFillLayer != null) {
                    autoFillLayer.saveAndNotify(callback)
                    return
                }
                callback.invoke(java.lang.Boolean.valueOf(true))
            }

            // This builds one summary per group from its first area, so a group with no areas
            // throws here.
            8 -> {
                val fillerScene = params1 as FillerScene
                val fillController = params2 as FillController
                val fillerCallback: FillerCallback = fillerScene.surfaceView.fillerCallback
                val arrayList = ArrayList<GroupSummary>()
                for (group in fillController.groups) {
                    val areaInfo = group.areas.get(0)
                    // For example, 0xFF112233 becomes 0xFF332211 in the summary.
                    val color = group.color
                    arrayList.add(
                        GroupSummary(
                            areaInfo.region.key.toInt(),
                            // swaps the lowest and the third byte of the color, the other two stay
                            ((color and 255) shl 16) or (((color shr 24) and 255) shl 24) or (((color shr 8) and 255) shl 8) or ((color shr 16) and 255),
                            group.areas.size,
                            group.countColored()
                        )
                    )
                }
                // Progress is pending tasks over all areas, e.g. 30 of 120 gives 0.25. With no
                // areas the float division yields NaN or Infinity.
                fillerCallback.onProgress(
                    arrayList,
                    (fillController.pendingTasks.size * 1.0f) / fillController.areasByKey.size
                )
            }

            else -> {
                val wrapper = params1 as InAppPurchaseBillingClientWrapper
                val callback = params2 as ResultCallback
                // The callee gets a copy of r, so later changes to r do not reach it.
                wrapper.a(ArrayList(wrapper.r), callback)
            }
        }
    }
}
