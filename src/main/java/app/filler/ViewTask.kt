package app.filler

import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import graphics.SelectableLayer

class ViewTask(
    private val index: Int,
    private val kind: Int,
    private val target: Any,
) : Runnable {
    /**
     * Kind 0 makes groups[index] current and does nothing when the scene data is missing or the
     * index is out of range. Any other kind tells the callback that number index is selected.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val surfaceView = target as FillerGlSurfaceView
                val flags = FillerGlSurfaceView.DEFAULT_FLAGS
                val sceneData = surfaceView.scene.controller
                if (sceneData != null && index >= 0 && index < sceneData.groups.size) {
                    sceneData.setCurrentGroup(sceneData.groups[index])
                }
            }

            else -> {
                val layer = target as SelectableLayer
                layer.document.fillCallback.onNumberSelected(index)
            }
        }
    }
}
