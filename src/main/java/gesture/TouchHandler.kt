package gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.filler.FillerScene

/**
 * The surface view's gesture detectors, passing what they see to the scene's TouchController once
 * a page is loaded: gesture.detector takes pinches, gesture.dispatch one-finger drags, and
 * touchView taps and long presses.
 */
class TouchHandler(context: Context) {
    var scene: FillerScene? = null
    private val controller: TouchController? get() = scene?.touchController

    val gesture = Gesture(context)

    val touchView = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            controller?.tap(e.x, e.y)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            controller?.longPress(e.x, e.y)
        }
    })

    inner class Gesture(context: Context) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var scaling = false
        private var lastX = 0f
        private var lastY = 0f
        val detector = Detector(ScaleGestureDetector(context, this))

        override fun onScaleBegin(d: ScaleGestureDetector): Boolean {
            scaling = true
            lastX = d.focusX
            lastY = d.focusY
            return true
        }

        /** Zooms about the focus and moves with it. */
        override fun onScale(d: ScaleGestureDetector): Boolean {
            controller?.zoom(d.scaleFactor, d.focusX, d.focusY, d.focusX - lastX, d.focusY - lastY)
            lastX = d.focusX
            lastY = d.focusY
            return true
        }

        /** Pans with a single finger; a lifted finger hands over to the one left. */
        fun dispatch(e: MotionEvent) {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    scaling = false
                    lastX = e.x
                    lastY = e.y
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    val rest = if (e.actionIndex == 0) 1 else 0
                    lastX = e.getX(rest)
                    lastY = e.getY(rest)
                }
                MotionEvent.ACTION_MOVE -> if (!scaling && e.pointerCount == 1) {
                    controller?.pan(e.x - lastX, e.y - lastY)
                    lastX = e.x
                    lastY = e.y
                }
            }
        }
    }

    class Detector(private val scale: ScaleGestureDetector) {
        fun handle(e: MotionEvent) = scale.onTouchEvent(e)
    }
}
