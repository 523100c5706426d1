package app.filler

/** Task that notifies layer listeners of a touch down event. */
class NotifyListenersTask(val renderer: FillerScene, val x: Float, val y: Float, ignoredX: Float, ignoredY: Float) : Runnable {
    override fun run() {
        val layers: MutableList<FillerLayer> = renderer.layers
        // Every layer receives the down event. A null list or layer throws.
        for (layer in layers) {
            layer.onTouchDown(x, y)
        }
    }
}
