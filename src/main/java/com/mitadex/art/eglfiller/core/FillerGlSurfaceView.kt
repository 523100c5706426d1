package com.mitadex.art.eglfiller.core

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Build
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.animation.AccelerateDecelerateInterpolator
import app.anim.DispatchRunnable
import app.filler.PostFlagTask
import app.filler.RefreshListFunction
import app.filler.ViewTask
import app.ui.FillerCallback
import app.filler.ConfigChooser
import app.filler.FillerRenderer
import app.filler.FillerScene
import app.filler.SetColorTask
import app.filler.SetOptionFlagTask
import app.filler.SetGroupTask
import app.filler.SetSizeTask
import app.filler.SetUpdatedFlagTask
import app.filler.ToggleTask
import app.filler.ViewFlagTask
import gesture.TouchHandler
import kotlinx.coroutines.CoroutineScope
import app.brimezo.PageLoader
import app.settings.ColorSettings

class FillerGlSurfaceView(
    context: Context,
    val fillerCallback: FillerCallback,
    val scale: Int,
    val secret: Boolean,
    val coroutineScope: CoroutineScope,
    val debug: Boolean = false
) : GLSurfaceView(context) {

    @JvmField
    var paused: Boolean = false

    // Scene and handlers
    val scene = FillerScene(this)
    private val touchHandler = TouchHandler(context)

    init {
        setEGLContextClientVersion(3)

        // RGBA8888 is chosen on API 33+, and RGB565 with no alpha otherwise, so blending against
        // the window cannot rely on alpha there.
        val configChooser = if (Build.VERSION.SDK_INT >= 33) {
            ConfigChooser(8, 8, 8, 8)
        } else {
            ConfigChooser(5, 6, 5, 0)
        }
        setEGLConfigChooser(configChooser)

        // Renderer draws the scene
        val renderer = FillerRenderer(scene)

        if (debug) {
            debugFlags = DEBUG_CHECK_GL_ERROR or DEBUG_LOG_GL_CALLS
        }

        setRenderer(renderer)
        // Frames are drawn only on request, so scene changes need a render request before they
        // show.
        renderMode = RENDERMODE_WHEN_DIRTY

        touchHandler.scene = scene
    }

    // Methods that modify the view state and interact with scene
    fun setMaxSearchRadius(i: Int) = queueEvent(SetGroupTask(this, i))
    fun setFillerBackground(i: Int) = queueEvent(SetColorTask(this, i))
    fun setSmoothLine(b: Boolean) = queueEvent { scene.hintLayer?.setEnabled(b) }
    fun setAutoNext(b: Boolean) = queueEvent(ViewFlagTask(this, b))
    fun setTapEffect(b: Boolean) = queueEvent(SetOptionFlagTask(this, b))
    fun setHintBlink(b: Boolean) = queueEvent { scene.config.hintBlink = b }
    fun setHintColor(i: Int, i2: Int) = queueEvent(SetSizeTask(this, i, i2))
    fun setAnimation(b: Boolean) = queueEvent(ToggleTask(this, b))
    fun setInteractive(b: Boolean) = queueEvent(SetUpdatedFlagTask(this, b))

    /**
     * Returns null until the content has a non-zero size. Otherwise the content origin is mapped
     * through viewMatrix into screen space.
     */
    val contentBounds: RectF?
        get() {
        if (scene.contentWidth == 0f || scene.contentHeight == 0f) {
            return null
        }

        val mat = scene.viewMatrix
        // mat[0] serves as the scale for both axes. Example: scale 2, translation (10, 20),
        // content 100x50 gives (10, 20, 210, 120).
        val scaleFactor = mat[0]
        val pos = scene.pointBuffer
        // scene.pointBuffer is reused as scratch: the input vector is in [0..3] and the result in [4..7],
        // so it must hold at least 8 floats.
        pos[0] = 0f
        pos[1] = 0f
        pos[2] = 0f
        pos[3] = 1f

        Matrix.multiplyMV(pos, 4, mat, 0, pos, 0)
        val left = pos[4]
        val top = pos[5]
        val right = left + scaleFactor * scene.contentWidth
        val bottom = top + scaleFactor * scene.contentHeight
        return RectF(left, top, right, bottom)
    }

    // Lifecycle methods
    override fun onPause() {
        // The scene cleanup is queued before super.onPause(), so it is already on the GL queue
        // when the thread is told to pause.
        paused = true
        scene.mainHandler.removeCallbacks(scene.postRunner)
        scene.surfaceView.queueEvent { scene.onPause() }
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    // Touch event handling
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Handle cancellation when user touches the screen
        if (scene.ready) {
            // Any touch cancels a running animation. The finished flag makes sure onFinish runs at
            // most once.
            if (scene.activeAnimation.let { it != null && !it.cancelled }) {
                val animation = scene.activeAnimation
                animation!!.cancelled = true
                if (!animation.finished) {
                    animation.onFinish.invoke()
                    animation.finished = true
                }
            }
        }

        val gestureHelper = touchHandler.gesture
        // An IllegalArgumentException from gesture handling is dropped, so touchView still gets
        // the event. Returning true consumes every event.
        try {
            gestureHelper.detector.handle(event)
            gestureHelper.dispatch(event)
        } catch (e: IllegalArgumentException) {
            // Ignore exception
        }

        touchHandler.touchView.onTouchEvent(event)
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        // Scene teardown runs on the GL thread, queued after the base class handles destruction.
        queueEvent { scene.onSurfaceDestroyed() }
    }

    fun setLoader(loader: PageLoader) {
        scene.loader = loader
        // A load asked for before any loader existed is carried out now.
        if (scene.pendingRedraw) {
            scene.loadData()
        }
    }

    fun setPaused(f1: Boolean) {
        paused = f1
    }

    // Helper methods
    val stats: ColorSettings
        get() {
        val stats = ColorSettings()
        // This 1 is always replaced by the surface view's scale below.
        stats.scale = 1
        scene.controller?.let { stats.special = it.overlayTexture != null }
        stats.memory = scene.getTotalCount()
        stats.scale = scene.surfaceView.scale
        stats.fps = scene.fps
        scene.gridLayer?.let { stats.animation = it.animated }
        scene.hintLayer?.let { stats.smoothLine = it.enabled }
        return stats
    }

    fun setPadding(padding: RectF) {
        // RectF compares by value, so content is refit only when the padding really changes.
        if (padding != scene.padding) {
            scene.padding = padding
            scene.fitContent()
        }
    }

    /** Makes the number at this index (0-based) the current one. */
    fun selectNumber(index: Int) = queueEvent(ViewTask(index, 0, this))

    /**
     * Moves the view to the uncoloured area of the current number nearest the view's centre,
     * zoomed in far enough to show its label.
     */
    fun useHint() = queueEvent {
        val controller = scene.controller ?: return@queueEvent
        val m = scene.viewMatrix
        val cx = (scene.viewWidth / 2f - m[12]) / m[0]
        val cy = (scene.viewHeight / 2f - m[13]) / m[5]
        val area = controller.currentGroup?.areas?.filter { !it.colored }
            ?.minByOrNull { (it.center.x - cx) * (it.center.x - cx) + (it.center.y - cy) * (it.center.y - cy) }
        if (area == null) {
            scene.mainHandler.post { fillerCallback.onHintFailed(FillerCallback.HintFailReason.NoNumberSelected) }
            return@queueEvent
        }
        val readable = if (area.center.fontHeight > 0f) 1.5f * controller.tileSize / area.center.fontHeight else m[0]
        val scale = maxOf(m[0], readable).coerceAtMost(controller.groupLimit * 8f)
        scene.animateTo(contentMatrix(scale, scene.viewWidth / 2f - area.center.x * scale,
            scene.viewHeight / 2f - area.center.y * scale), 500L, AccelerateDecelerateInterpolator()) {}
        val number = area.center.label.toInt()
        scene.mainHandler.post { fillerCallback.onHintUsed(number) }
    }

    /** Zooms back out to show the whole picture. */
    fun resetScale() = queueEvent {
        scene.animateTo(scene.fitScratch.copyOf(), 300L, AccelerateDecelerateInterpolator()) {}
    }

    /**
     * Moves the picture to fit inside bounds (view pixels), then ends interaction and calls onEnd
     * on the main thread.
     */
    fun animateContentTo(bounds: RectF, duration: Long, interpolator: TimeInterpolator, onEnd: () -> Unit) = queueEvent {
        val w = scene.contentWidth
        val h = scene.contentHeight
        val scale = if (w == 0f) 1f else minOf(bounds.width() / w, bounds.height() / h)
        val m = contentMatrix(scale, bounds.centerX() - w * scale / 2, bounds.centerY() - h * scale / 2)
        scene.animateTo(m, duration, interpolator, PostFlagTask(scene, false, onEnd))
    }

    private fun contentMatrix(scale: Float, x: Float, y: Float) = FloatArray(16).also {
        Matrix.setIdentityM(it, 0)
        it[0] = scale
        it[5] = scale
        it[12] = x
        it[13] = y
    }

    /** Replays the colouring, one area a frame in the order they were coloured. */
    fun playReplay() = queueEvent { RefreshListFunction(scene, false).invoke(true) }

    /** Writes the task list and the thumbnail, then tells callback on the main thread whether both are saved. */
    fun save(callback: (Boolean) -> Unit) = queueEvent(DispatchRunnable(7, this, callback))

    fun stopRender() = onPause()

    fun isLoading() = scene.controller == null

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
