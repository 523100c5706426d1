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
     * index is out of range. Any other kind selects the index in the layer's document.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val surfaceView = target as FillerGlSurfaceView
                val flags = FillerGlSurfaceView.DEFAULT_FLAGS
                val sceneData = surfaceView.scene.sceneData
                if (sceneData != null && index >= 0 && index < sceneData.groups.size) {
                    sceneData.setCurrentGroup(sceneData.groups[index])
                }
            }

            else -> {
                val layer = target as SelectableLayer
                layer.document.selection.select(index)
            }
        }
    }
}
