/*
 * Owns the GL drawing state for one fill page: loadData runs the page loader on an IO coroutine
 * and hands the bundle to the GL thread as pendingResource, and onResourceLoaded turns a bundle
 * into textures, a FillController and an ordered stack of layers. Each frame drawFrame updates
 * every layer, then draws them in list order with alpha blending. setViewMatrix, fitContent and
 * onResourceLoaded write the view matrix, and requestRedraw pushes the combined matrix to every
 * layer on the GL thread. Calls to the host callback go through mainHandler onto the main looper.
 */
package app.filler

import android.animation.TimeInterpolator
import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import com.mitadex.art.puzzle.color.by.number.R
import gesture.TouchController
import kotlinx.coroutines.launch
import graphics.ColorRectLayer
import graphics.EmptyLayer
import graphics.OverlayController
import graphics.SelectableLayer
import graphics.TextBatchLayer
import graphics.ThumbnailLayer
import graphics.ToggleLayer
import app.anim.DispatchRunnable
import app.brimezo.PageBundle
import app.brimezo.PageLoader
import kotlinx.coroutines.Dispatchers
import java.io.File

/**
 * 渲染场景管理类，管理渲染所有内容。
 */
class FillerScene(val surfaceView: FillerGlSurfaceView) {

    val pendingAnimations: ArrayList<ValueAnimation> = ArrayList()
    fun enqueueAnimation(anim: ValueAnimation) {
        pendingAnimations.add(anim)
        // Queued rather than called directly, so the render request is issued from the GL thread
        // after events queued before it.
        surfaceView.queueEvent { surfaceView.requestRender() }
    }


    var touchController: TouchController? = null
    var gridLayer: OverlayController? = null

    var hintLayer: ToggleLayer? = null
    var autoFillLayer: ThumbnailLayer? = null
    private var selectedRegion: Area? = null
    val touchListeners = ArrayDeque<Area>()

    /**
     * When true, onResourceLoaded leaves out the selectable, number-text and thumbnail layers.
     */
    var simpleMode = false


    /**
     * Insertion order is draw order: drawFrame draws layers first to last, so later layers paint
     * over earlier ones.
     */
    fun addLayer(layer: EmptyFillerLayer) {
        layers.add(layer)
    }

    var paused = false
    var drawEnabled = true
    private var layersReady = true
    /**
     * Set on the GL thread once loadData has a bundle; a failed load leaves it untouched.
     */
    var pendingResource: PageBundle? = null
    var pendingRedraw = false
    val layers = ArrayList<FillerLayer>()
    var viewWidth = 0
    var viewHeight = 0
    var contentWidth = 0f //填充图的宽
    var contentHeight = 0f  //填充图的高
    /**
     * Set by the first fitContent that has both sizes; afterwards fitContent only refreshes
     * fitScratch, so user zoom and page reloads keep their view.
     */
    private var fitApplied = false
    /**
     * Margins (left, top, right, bottom) that fitContent keeps free around the fitted page.
     */
    var padding = RectF(20f, 100f, 20f, 100f)
    val backgroundColor = floatArrayOf(0.98f, 0.98f, 0.98f, 1f)
    private val resultMatrix = FloatArray(16)
    val viewMatrix = FloatArray(16) //视图矩阵
    val projectionMatrix = FloatArray(16) //投影矩阵
    val tempMatrix = FloatArray(16)
    private val scratchMatrix = FloatArray(16)

    init {
        Matrix.setIdentityM(projectionMatrix, 0) //设置投影矩阵
        Matrix.setIdentityM(viewMatrix, 0) //设置视图矩阵
    }

    // Keeps the scaled content covering the view center by limiting the offset in inout
    fun clampOffset(dx: Float, inout: FloatArray) {
        // Slots 16 to 19 hold the homogeneous origin (0, 0, 0, 1); multiplying by viewMatrix
        // leaves the content origin's screen position in slots 20 and 21.
        val o = scratch
        o[16] = 0f
        o[17] = 0f
        o[18] = 0f
        o[19] = 1f
        Matrix.multiplyMV(o, 20, viewMatrix, 0, o, 16)
        val offset = inout
        val p1x = o[20]
        val p1y = o[21]
        // contentWidth * dx is taken as the content's on-screen width, so p2 is its far corner.
        val p2x = contentWidth * dx + p1x
        val p2y = dx * contentHeight + p1y
        var newLeft = offset[0]
        var newTop = offset[1]
        // Example: width 1080 gives a center of 540; with p1x 600 and offset 0 the left edge would
        // sit right of center, so newLeft becomes -60. Integer division drops the half of odd
        // sizes.
        if (p1x + newLeft > viewWidth / 2) newLeft = viewWidth / 2 - p1x
        if (p2x + newLeft < viewWidth / 2) newLeft = viewWidth / 2 - p2x
        if (p1y + newTop > viewHeight / 2) newTop = viewHeight / 2 - p1y
        if (p2y + newTop < viewHeight / 2) newTop = viewHeight / 2 - p2y
        offset[0] = newLeft
        offset[1] = newTop
    }



    fun getTotalCount(): Int {
        var c = 0
        controller?.let {
            c += it.mainTexture.byteCount + it.maskTexture.byteCount + it.numberTexture.byteCount
            it.overlayTexture?.let { texture -> c += texture.byteCount }
        }
        for (layer in layers) {
            val ic = layer.getItemCount()
            c += ic
        }
        return c
    }

    private val touchPoint = FloatArray(2)

    var activeAnimation: ValueAnimation? = null

    val  mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns the shared resultMatrix, overwritten by the next call; while the projection stays at
     * the identity set in init, the product equals viewMatrix.
     */
    fun computeMvpMatrix(): FloatArray {
        Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        return resultMatrix
    }

    fun requestRedraw() {
        // setMatrix runs on the GL thread with the matrix as it is when the event runs.
        surfaceView.queueEvent { layers.forEach { it.setMatrix(computeMvpMatrix()) } }
        surfaceView.requestRender()
    }

    fun drawFrame() {
        // Before the surface size is known nothing is drawn and the frame is not counted for fps.
        if (viewWidth == 0 || viewHeight == 0) return
        countFrame()
        // Every layer updates before the first one draws.
        for (layer in layers) layer.update()
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3])
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Source-over alpha blending with depth test and culling off, so overlap is settled by
        // list order alone.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        for (layer in layers) layer.draw()
    }

    val scratch = FloatArray(48)
    var ready = false
    val config = FillerConfig()
    var controller: FillController? = null
    var loader: PageLoader? = null

    fun loadData() {
        loader ?: return
        mainHandler.post { surfaceView.fillerCallback.onRenderStart() }
        // onRenderStart is posted to the main thread first; loading then runs on the IO
        // dispatcher.
        surfaceView.coroutineScope.launch(Dispatchers.IO) {
            val d = try {
                loader!!.load(surfaceView.scale).apply {
                    taskFile?.let {
                        val f = File(it)
                        f.exists()
                        // A present task file supplies the saved ids that onResourceLoaded copies
                        // into hintIds when that list is empty.
                        if (f.exists()) {
                            savedIds = FillerDataLoader.parseIds(f.readText())
                        }
                    }
                    val assets = surfaceView.context.applicationContext.assets
                    val fontBitmap = GlUtils.loadFontBitmap(assets)
                    // A null font bitmap throws here; the catch turns that into onError.
                    numberImage = fontBitmap!!
                }
            } catch (t: Throwable) {
                // Any failure, including parse errors and a missing font bitmap, reaches the host
                // as onError on the main thread; the bundle becomes null and the queued GL event
                // does nothing.
                mainHandler.post { surfaceView.fillerCallback.onError(FillerException("page load failed: ${t.message}", t)) }
                null
            }
            // Textures must be created on the GL thread, so the result is handed to the next frame.
            surfaceView.queueEvent { d?.let { pendingResource = it; surfaceView.requestRender() } }
        }

    }

    /**
     * GL calls here need the GL thread; it builds the FillController and replaces the whole layer
     * stack for the bundle.
     */
    fun onResourceLoaded(data: PageBundle) {
        GlUtils.checkFramebuffer("loading")
        val b = data.map

        // Nearest filtering keeps the map's texel values unmixed when sampled; page and number
        // images use linear filtering.
        val b1 = Texture.createTexture(b, GLES20.GL_NEAREST)
        val a1 = Texture.createTexture(data.page, GLES20.GL_LINEAR)

        // Optional special texture; a bundle carrying ETC2 data replaces it with a compressed
        // texture below.
        var c1: Texture? = data.special?.let { Texture.createTexture(it, GLES20.GL_LINEAR) }


        data.specialEtc2?.let{
            val t = IntArray(1)
            GLES20.glGenTextures(1,t,0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE)

            val c = it.data
            c.remaining()
            val i = c.remaining()
            val f = it.height
            // The size passed is what remains in the buffer, while the Texture below records the
            // buffer's capacity.
            GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES30.GL_COMPRESSED_RGB8_ETC2,it.width,f,0,
                i,c);

            GlUtils.checkGlError("after upload");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            c1 = Texture(it.width,it.height,t[0],c.capacity())
        }

        val c3 = Texture.createTexture(data.numberImage!!, GLES20.GL_LINEAR)
        GlUtils.checkGlError("create textures")

        val scale = surfaceView.scale
        val n = data.tasks
        val w = b.getWidth().toFloat()
        val h = b.getHeight().toFloat()
        // When the page width changes, the old view is rescaled so the page keeps its on-screen
        // size. Example: old width 1024, new 2048 gives oldScale 0.5, so twice as many texels
        // cover the same screen area.
        if (contentWidth != w) {
            if (contentWidth != 0f) {
                val oldScale = contentWidth / w
                val o = scratch
                o[16] = 0f
                o[17] = 0f
                o[18] = 0f
                o[19] = 1f
                android.opengl.Matrix.multiplyMV(o, 20, viewMatrix, 0, o, 16)
                val centerX = o[20]; val centerY = o[21]
                // Column-major scale by oldScale about (centerX, centerY): that screen point stays
                // fixed while distances from it shrink or grow.
                val scaleMatrix = floatArrayOf(
                    oldScale, 0f, 0f, 0f,
                    0f, oldScale, 0f, 0f,
                    0f, 0f, 1f, 0f,
                    centerX * (1f - oldScale), centerY * (1f - oldScale), 0f, 1f
                )
                // Scale on the left, so it acts in screen space after the existing view transform.
                android.opengl.Matrix.multiplyMM(scratchMatrix, 0, scaleMatrix, 0, viewMatrix, 0)
                System.arraycopy(scratchMatrix, 0, viewMatrix, 0, 16)
            }
            contentWidth = w; contentHeight = h
            // On a first load this fits the page; once fitApplied is set it only updates
            // fitScratch, whose scale TextBatchLayer and setViewMatrix read.
            fitContent()
        }

        val framePadding = surfaceView.context.applicationContext.resources.getDimensionPixelSize(R.dimen.visibleFontSize)
        // Saved ids are taken only when hintIds is empty, so a reload keeps the ids already held.
        if (hintIds.isEmpty()) {
            data.savedIds?.let { hintIds.addAll(it) }
        }
        // Debug mode replaces the ids with every area id in group order except the first five.
        if(surfaceView.debug) {
            hintIds.clear()
            val hidden = ArrayList<UInt>()
            for (group in n) {
                for (area in group.areas) hidden.add(area.areaId)
            }
            repeat(5) { hidden.removeAt(0) }
            hintIds.addAll(hidden)
        }
        val game = FillController(b1,a1,c3,c1,n,scale,hintIds,selectedColor,framePadding,surfaceView.fillerCallback,config,data.taskFile,data.thumbFile)

        controller = game
        mainHandler.post(DispatchRunnable(8, this, game))
        // Old layers get destroy before the list is emptied, and the typed references are cleared
        // so none points at a removed layer.
        layers.forEach { it.destroy() }
        layers.clear()
        gridLayer = null;hintLayer = null;autoFillLayer = null
        val r = game.mainTexture
        // Added first, so drawn beneath every later layer.
        addLayer(ColorRectLayer(this,r.width.toFloat(),r.height.toFloat()))
        if (!simpleMode) {
            addLayer(SelectableLayer(this, game))
            addLayer(TextBatchLayer(this, game.numberTexture, game,fitScratch[0]))
        }

        val overlay = OverlayController(this, game)
        addLayer(overlay)
        gridLayer = overlay

        val Toggle = surfaceView.secret
        val layer = ToggleLayer(this, game,Toggle)
        addLayer(layer)
        hintLayer = layer

        val SecondLayer = EmptyLayer()
        // The empty layer is registered as a controller listener as well as added to the layer
        // list.
        game.listeners.add(SecondLayer)
        addLayer(SecondLayer)

        if (!simpleMode) {
            val metrics = surfaceView.context.applicationContext.resources.displayMetrics
            // Thumbnail width is the smallest of texture width and both screen sides; height keeps
            // the texture's aspect. Example: texture 2048x1536 on a 1080x2340 screen gives
            // 1080x810.
            val size = minOf(r.width, minOf(metrics.widthPixels, metrics.heightPixels))
            val Pack = surfaceView.secret
            val thumbnail = ThumbnailLayer(this, game, size, (size.toFloat()/r.width*r.height).toInt(),Pack)
            addLayer(thumbnail)
            autoFillLayer = thumbnail
            thumbnail.saveThumbnail(true)
        }

        getTotalCount()


        touchController = TouchController(this)

        requestRedraw()

        GlUtils.checkGlError("init layers")
    }

    /**
     * Runs on the GL thread via postRunner and calls onComplete on every listener of the current
     * controller; without a controller it does nothing.
     */
    class LayerNotifier(private val scene: FillerScene) : Runnable {
        override fun run() {
            scene.controller?.let { for (listener in it.listeners) listener.onComplete() }
        }
    }
    val postRunner = Runnable { surfaceView.queueEvent(LayerNotifier(this)) }

    fun animateTo(matrix: FloatArray, duration: Long, interpolator: TimeInterpolator, oncomplete: () -> Unit) {
        val s0 = activeAnimation
        // An unfinished previous animation is cancelled and its onFinish runs once here, so its
        // completion callback is not lost when a new one starts.
        if (s0 != null && !s0.cancelled) {
            s0.cancelled = true
            if (!s0.finished) {
                s0.onFinish.invoke()
                s0.finished = true
            }
        }
        // The current view matrix is copied into animStartMatrix before the new animation is
        // queued.
        val f = animStartMatrix
        val src = viewMatrix
        for(i in 0..15)f[i] = src[i]
        val m = ValueAnimation(duration,MatrixLerpAction(this,matrix),oncomplete,interpolator)
        enqueueAnimation(m)
        activeAnimation = m
    }

    val animStartMatrix = FloatArray(16)
    val fitScratch = FloatArray(16)
    val pointBuffer = FloatArray(8)

    /**
     * Example: a 1080x1920 view with the default padding leaves a 1040x1720 safe zone; a 2048x2048
     * page gets scale min(0.508, 0.840) = 0.508, is 1040 wide and sits at tx 20, ty 440.
     */
    fun fitContent() {
        // Without both a page and a view size it returns before touching fitScratch.
        if (contentWidth == 0f || viewWidth == 0) return
        val pad = padding
        val safeZone = RectF(pad.left.toFloat(), pad.top.toFloat(), (viewWidth - pad.right).toFloat(), (viewHeight - pad.bottom).toFloat())
        val scale = minOf(
            safeZone.width() / contentWidth,
            safeZone.height() / contentHeight
        )
        val scaledWidth = contentWidth * scale
        val scaledHeight = contentHeight * scale
        val tx = safeZone.centerX() - scaledWidth / 2f
        val ty = safeZone.centerY() - scaledHeight / 2f

        val fit = fitScratch
        Matrix.setIdentityM(fit, 0)
        fit[0] = scale
        fit[5] = scale
        fit[12] = tx
        fit[13] = ty
        if (!fitApplied) {
            for (i in 0..15)viewMatrix[i] = fit[i]
            fitApplied = true
            requestRedraw()
        }
    }

    fun setViewMatrix(m: FloatArray) {
        val prevScale = viewMatrix[0]
        val newScale = m[0]

        for (i in 0..15) { viewMatrix[i] = m[i] }
        requestRedraw()

        // Zoomed in means more than 10% over the fitted scale; with a fit scale of 0.5 the
        // threshold is 0.55.
        val zoomedIn = newScale > fitScratch[0] * 1.1f
        ToggleTask(this,prevScale,newScale,zoomedIn).let(mainHandler::post)

    }

    /**
     * Area ids passed to FillController; onResourceLoaded fills them from saved ids or, in debug
     * mode, from the page's areas.
     */
    private val hintIds = ArrayList<UInt>()

    private var selectedColor = 0

    /** Scratch for PanTask and PinchZoomTask: the offset being clamped. */
    val clampedOffset = FloatArray(2)
    var surfaceReady = false
    /** Frames per second over the last second of drawing. */
    var fps = 0f
    private var frames = 0
    /**
     * Uptime in milliseconds when the current fps window began; 0 until the first counted frame.
     */
    private var framesSince = 0L

    /**
     * The GL surface (and with it every texture) was made anew: loads the page again, or as soon
     * as a loader is set.
     */
    fun setupGl() {
        paused = false
        if (loader != null) loadData() else pendingRedraw = true
    }

    fun onPause() {
        paused = true
    }

    fun onSurfaceDestroyed() {
        surfaceReady = false
    }

    fun onGroupSelected() {
        surfaceView.fillerCallback.onFillTouched()
    }

    fun onThumbnailReady(bitmap: Bitmap) {
        surfaceView.fillerCallback.onThumbnail(bitmap)
    }

    fun onThumbnailSaveFailed(error: Throwable) {
        surfaceView.fillerCallback.onWarning(error)
    }

    private fun countFrame() {
        val now = SystemClock.uptimeMillis()
        frames++
        if (now - framesSince >= 1000) {
            // Windows of 2000 ms or more, such as after a gap in drawing, keep the previous fps.
            fps = if (now - framesSince < 2000) frames * 1000f / (now - framesSince) else fps
            frames = 0
            framesSince = now
        }
    }
}
