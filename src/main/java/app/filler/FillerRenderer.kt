/*
 * Drives a FillerScene from GLSurfaceView's render thread. Surface creation flags the scene ready
 * and sets up GL, and a size change rebuilds the pixel-space projection and refits content. Each
 * frame loads any pending resource, steps the animations, draws and prunes the animation list. It
 * asks for another frame while animations or simple-mode tasks remain.
 */
package app.filler

import android.opengl.GLSurfaceView
import android.opengl.Matrix
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class FillerRenderer(private val view: FillerScene) : GLSurfaceView.Renderer {

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        view.surfaceReady = true
        view.setupGl()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        if (view.viewWidth == width && view.viewHeight == height) {
            return
        }

        view.viewWidth = width
        view.viewHeight = height

        // 更新正交投影矩阵
        val matrix = view.projectionMatrix
        Matrix.setIdentityM(matrix, 0)
        // Column-major orthographic map with y flipped: for width 1080, x 0 lands at -1 and x 1080
        // at 1, while y 0 lands at 1 and y = height at -1.
        matrix[0] = 2.0f / width
        matrix[5] = -2.0f / height
        matrix[12] = -1.0f
        matrix[13] = 1.0f

        view.fitContent()
    }

    override fun onDrawFrame(gl: GL10?) {
        val handlerMain = view.mainHandler
        val renderRunnable = view.postRunner

        // Each frame cancels postRunner and re-posts it at its end, so postRunner runs only once a
        // full second passes without a frame.
        handlerMain.removeCallbacks(renderRunnable)
        val pendingLoader = view.pendingResource

        if (pendingLoader != null) {
            try {
                view.onResourceLoaded(pendingLoader)
            } catch (error: Throwable) {
                handlerMain.post { view.surfaceView.fillerCallback.onError(error) }
            }
            // Cleared even after a failure, so a bad resource is tried once and its error reaches
            // the callback on the main thread.
            view.pendingResource = null
        }

        val animations = view.pendingAnimations
        for (animation in animations) {
            if (animation.finished || animation.cancelled) {
                continue
            }

            val elapsed = System.currentTimeMillis() - animation.startTimeMs
            val duration = animation.durationMs
            val onUpdateCallback = animation.onUpdate
            if (elapsed < duration) {
                animation.progress = elapsed.toFloat() / duration
                onUpdateCallback(animation)
            } else if (elapsed >= duration) {
                // Past its duration an animation gets one update at progress 1 on this frame and
                // onFinish on the next: for 300 ms, a frame at 320 ms updates and the following
                // one finishes.
                if (animation.looping) {
                    animation.progress = 1f
                    onUpdateCallback(animation)
                    animation.looping = false
                } else if (!animation.finished) {
                    animation.onFinish()
                    animation.finished = true
                }
            }
        }

        if (view.simpleMode) {
            val tasks = view.touchListeners
            if (tasks.isNotEmpty()) {
                val task = tasks.removeFirst()
                val layerl = view.gridLayer
                layerl?.showArea(task)
                if (tasks.isEmpty()) {
                    handlerMain.postDelayed({ view.surfaceView.fillerCallback.onReplay() }, 200L)
                }
            }

            view.drawFrame()

            if (tasks.isNotEmpty() && !view.paused) {
                view.requestRedraw()
            }
        } else {
            view.drawFrame()
        }

        // 清理已完成的动画
        val inactiveFilter = VisibilityPredicate()
        animations.removeAll(inactiveFilter)

        if (animations.isNotEmpty()) {
            view.requestRedraw()
        }

        handlerMain.postDelayed(renderRunnable, 1000L)
    }
}
