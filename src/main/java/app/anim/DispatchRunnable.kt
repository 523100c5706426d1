/*
 * Runs one of two deferred filler tasks picked by runnableFlag, casting params1 and params2 to the
 * types that branch needs. Flag 7 saves the auto-fill layer and reports the result through a
 * callback, and flag 8 builds one GroupSummary per fill group and passes the list and a progress
 * ratio to the surface view's FillerCallback. Any other flag does nothing.
 */
package app.anim

import app.callback.GroupSummary
import app.filler.FillController
import app.filler.FillerScene
import app.ui.FillerCallback
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView

// Runs one of several deferred tasks, chosen by runnableFlag.
public class DispatchRunnable(
    @JvmField val runnableFlag: Int,
    @JvmField val params1: Any?,
    @JvmField val params2: Any?
) : Runnable {

    override fun run() {
        when (runnableFlag) {
            7 -> {
                val view = params1 as FillerGlSurfaceView
                val result = params2 as (Boolean) -> Unit
                // The result is posted to the main thread instead of called on the GL thread.
                val callback = { saved: Boolean -> view.scene.mainHandler.post { result(saved) }; Unit }
                val autoFillLayer = view.scene.autoFillLayer
                if (autoFillLayer != null) {
                    autoFillLayer.saveAndNotify(callback)
                    return
                }
                // With no auto-fill layer there is nothing to save, so success is reported at
                // once, still through the main-thread post.
                callback.invoke(true)
            }

            8 -> {
                val fillerScene = params1 as FillerScene
                val fillController = params2 as FillController
                val fillerCallback: FillerCallback = fillerScene.surfaceView.fillerCallback
                val arrayList = ArrayList<GroupSummary>()
                for (group in fillController.groups) {
                    // Each group must hold at least one area, because the first area's center
                    // label is read for the summary.
                    val areaInfo = group.areas.get(0)
                    val color = group.color
                    // For example a color of 0xFF112233 becomes 0xFF332211.
                    arrayList.add(
                        GroupSummary(
                            areaInfo.center.label.toInt(),
                            // swaps the lowest and the third byte of the color, the other two stay
                            (((color and 255u) shl 16) or (((color shr 24) and 255u) shl 24) or (((color shr 8) and 255u) shl 8) or ((color shr 16) and 255u)).toInt(),
                            group.areas.size,
                            group.countColored()
                        )
                    )
                }
                // This is float division, so 3 pending tasks over 12 areas gives 0.25, and an
                // empty areaMap gives NaN or Infinity instead of throwing.
                fillerCallback.onLoaded(
                    arrayList,
                    (fillController.pendingTasks.size * 1.0f) / fillController.areaMap.size
                )
            }

        }
    }
}
