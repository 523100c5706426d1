package app.filler

// Forwards the two values to every layer
class AreaUpdateTask(private val view: FillerScene, private val dx: Float, private val dy: Float) : Runnable {
    override fun run() {
        // Passes dx and dy unchanged to every layer, in list order.
        for (layer in view.layers) {
            layer.onTouchMove(dx, dy)
        }
    }
}
