/*
 * Renders a thumbnail of the document off-screen and writes it to disk, along with the
 * controller's pending tasks. The constructor sets up a bitmap and a direct pixel buffer of the
 * thumbnail size, a texture-backed framebuffer, and an overlay. The overlay's class depends on
 * whether the document has an overlay texture. The layer then registers as a listener. changeCount
 * rises with each filled area, while savedChangeCount and thumbChangeCount hold the changeCount
 * last written by saveData() and saveThumbnail(); each method skips its work when its counter is
 * current. Nothing is drawn on screen.
 */
package graphics

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES20.*
import android.opengl.Matrix
import app.filler.Area
import app.filler.AreaGroup
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import app.filler.ItemAction
import app.filler.gl.ThumbSpecialShader
import app.filler.gl.ThumbSpecialShader2
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToStream

class ThumbnailLayer(
    private val scene: FillerScene,
    private val document: FillController,
    private val width: Int,
    private val height: Int,
    signed: Boolean
) : EmptyFillerLayer() {
    /**
     * Receives every filled area and is the only thing rendered into the thumbnail; it is chosen
     * once in init.
     */
    private val overlay: ItemAction?
    private val framebuffer: IntArray = IntArray(1)
    private val texture: IntArray = IntArray(1)
    private val bitmap: Bitmap
    private val pixelBuffer : IntBuffer
    private val projection = FloatArray(16)

    private var changeCount = 0
    private var savedChangeCount = 0
    private var thumbChangeCount = 0

    init {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Four bytes per pixel, matching both the ARGB_8888 bitmap and the RGBA readback.
        val bb = ByteBuffer.allocateDirect(width * height * 4)
        bb.order(ByteOrder.nativeOrder())
        val pixelBuffer = bb.asIntBuffer()
        pixelBuffer.position(0)
        this.pixelBuffer = pixelBuffer

        // Set up the projection matrix
        Matrix.setIdentityM(projection, 0)
        // Maps pixel coordinates to clip space, with x' = 2x/width - 1 and the same for y. With
        // width 200, x=100 maps to 0. Elements 12 and 13 are the translation in GL's column-major
        // layout.
        projection[0] = 2f / width
        projection[5] = 2f / height
        projection[12] = -1f
        projection[13] = -1f

        // Create texture
        glGenTextures(1, texture, 0)
        glBindTexture(GLES20.GL_TEXTURE_2D, texture[0])
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // Allocates empty storage, which becomes the framebuffer's color attachment.
        glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null)

        // Create FBO
        glGenFramebuffers(1, framebuffer, 0)
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0])
        glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0)
        // Unbinds so later drawing goes back to the default framebuffer.
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        overlay = if (document.overlayTexture != null) {
            ThumbSpecialShader2(scene, document, width, height, signed)
        } else {
            ThumbSpecialShader(scene, document, width, height, signed)
        }
        document.listeners.add(this)

        getItemCount()
    }

    override fun draw() {
        // do nothing
    }

    override fun destroy() {
        document.listeners.remove(this)
        glDeleteTextures(1, texture, 0)
        glDeleteFramebuffers(1, framebuffer, 0)
        bitmap.recycle()
    }

    override fun setMatrix(matrix: FloatArray) {
        // do nothing
    }

    override fun getItemCount(): Int {
        val count = width * height * 6
        return if (overlay == null) count else count + overlay.getItemCount()
    }

    /**
     * A reset saves the task data only; the thumbnail is not re-rendered.
     */
    override fun onReset() {
        saveData()
    }

    override fun onComplete() {
        saveAndNotify(null)
    }

    /**
     * Each filled area makes both the saved data and the thumbnail stale.
     */
    override fun onAreaFilled(area: Area, group: AreaGroup) {
        overlay?.handle(area)
        changeCount++
    }

    /**
     * The callback gets true only if both counters have caught up with changeCount. A failed write
     * in either save leaves its counter behind and yields false.
     */
    fun saveAndNotify(callback: ((Boolean) -> Unit)?) {
        saveData()

        // Call-back to notify if thumbnail was saved (or already up-to-date)
        saveThumbnail(false)
        val saved = thumbChangeCount >= changeCount && savedChangeCount >= changeCount
        callback?.invoke(saved)
    }

    /**
     * document.label is used as the data path. A null path means there is nothing to write, so the
     * data counts as saved.
     */
    @OptIn(ExperimentalSerializationApi::class)
    fun saveData() {
        val dataPath = document.label
        if (dataPath == null) {
            savedChangeCount = changeCount
            return
        }
        if (savedChangeCount >= changeCount) return
        try {
            val file = File(dataPath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val collection = document.pendingTasks
            // Pending tasks are written as a JSON array of their toString() values.
            val arrayList = collection.map { it.toString() }
            FileOutputStream(dataPath).use { stream ->
                Json.encodeToStream(ListSerializer(String.serializer()), arrayList, stream)
            }
            // Advanced only after a successful write. On an exception the stack trace is printed
            // and the counter stays behind, so the next call tries again.
            savedChangeCount = changeCount
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun saveThumbnail(flush: Boolean) {
        // flush re-renders even when the thumbnail is already current.
        if (!flush && thumbChangeCount >= changeCount) return
        if (!GlUtils.checkFramebuffer("saveThumb")) return

        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0])
        GlUtils.checkFramebuffer("drawThumb")

        // The viewport, blend function, blending and depth-test settings made here stay in effect
        // after this method returns.
        glViewport(0, 0, width, height)
        // White background under the alpha-blended overlay.
        glClearColor(1f, 1f, 1f, 1f)
        glClear(GLES20.GL_COLOR_BUFFER_BIT)
        glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GLES20.GL_BLEND)
        glDisable(GLES20.GL_DEPTH_TEST)

        // Hands the pixel-space projection to the overlay; it is the only call between the clear
        // and the readback.
        overlay?.setMatrix(projection)

        pixelBuffer.position(0)
        glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer)

        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        pixelBuffer.position(0)
        // glReadPixels returns R, G, B, A bytes, and ARGB_8888 bitmaps also store R, G, B, A in
        // memory, so the bytes are copied unchanged.
        bitmap.copyPixelsFromBuffer(pixelBuffer)

        // The listener gets the shared bitmap itself, which the next saveThumbnail() overwrites
        // and destroy() recycles.
        scene.mainHandler.post { scene.onThumbnailReady(bitmap) }

        // With no path there is nothing to write, so the thumbnail counts as saved.
        val thumbPath = document.title ?: run {
            thumbChangeCount = changeCount
            return
        }
        try {
            val file = File(thumbPath)
            if (!file.parentFile.exists()) {
                @Suppress("ResultOfMethodCallIgnored")
                file.parentFile.mkdirs()
            }
            // Compressed as JPEG at quality 100.
            FileOutputStream(thumbPath).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }
            // Advanced only when the file was written.
            thumbChangeCount = changeCount
        } catch (th: Throwable) {
            th.printStackTrace()
            // Failures are reported on the main handler, and thumbChangeCount stays behind so a
            // later save tries again.
            scene.mainHandler.post { scene.onThumbnailSaveFailed(th) }
            return
        }
    }
}
