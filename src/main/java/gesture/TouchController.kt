package gesture

import app.filler.AreaUpdateTask
import app.filler.FillerScene
import app.filler.NotifyListenersTask
import app.filler.PanTask
import app.filler.PinchZoomTask

/**
 * Turns gestures on the surface view into the scene's tasks on the GL thread: a tap goes to every
 * layer's onTouchDown (the fill layer colours the area there), a long press to onTouchMove (the
 * hint layer picks the number of the area there), a pinch zooms about its focus and a drag pans.
 * Taps and presses are mapped into picture pixels through the view matrix, and are dropped while
 * the scene is not interactive or replays.
 */
class TouchController(private val scene: FillerScene) {

    fun tap(x: Float, y: Float) = onPicture(x, y) { px, py -> NotifyListenersTask(scene, px, py, x, y).run() }

    fun longPress(x: Float, y: Float) = onPicture(x, y) { px, py -> AreaUpdateTask(scene, px, py).run() }

    fun zoom(factor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float) =
        scene.surfaceView.queueEvent(PinchZoomTask(scene, factor, focusX, dx, focusY, dy))

    fun pan(dx: Float, dy: Float) = scene.surfaceView.queueEvent(PanTask(scene, dx, dy))

    private fun onPicture(x: Float, y: Float, task: (Float, Float) -> Unit) = scene.surfaceView.queueEvent {
        val m = scene.viewMatrix
        if (scene.ready && !scene.simpleMode) task((x - m[12]) / m[0], (y - m[13]) / m[5])
    }
}
