package app.filler

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Utility helpers for OpenGL ES resource creation, shader compilation, and error checks.
 */
object GlUtils {

    /**
     * Reports current framebuffer completeness.
     * Returns true when the bound framebuffer is complete.
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkFramebuffer(caller: String): Boolean {
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        val complete = status == GLES20.GL_FRAMEBUFFER_COMPLETE
        return complete
    }

    /**
     * Asserts that a sequence of GL operations completed without errors.
     * Throws on failure to give a clear callsite and GL error code.
     */
    fun checkGlError(func: String) {
        // glGetError returns one pending error per call, so an earlier unchecked error can surface
        // here.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            throw RuntimeException("$func failed: GL error 0x${Integer.toHexString(error)}")
        }
    }

    /**
     * Loads the font atlas texture for number rendering.
     * Decodes it as ARGB_8888; returns null when the asset can't be read.
     */
    fun loadFontBitmap(assets: AssetManager): Bitmap? {
        val fontBitmap: Bitmap?
        var inputStream: InputStream? = null
        var success = false
        val config = Bitmap.Config.ARGB_8888
        try {
            inputStream = assets.open("fonts/numbers_roboto_500.png")
            val options = BitmapFactory.Options()
            options.inSampleSize = 1
            options.inPreferredConfig = config
            // A stream that cannot be decoded throws NullPointerException here. Only IOException
            // is caught below, and that returns null.
            fontBitmap = BitmapFactory.decodeStream(inputStream, null, options)!!
            success = true
        } catch (_: IOException) {
            return null
        } finally {
            // Close errors are ignored, so a bitmap that decoded successfully is still returned.
            try {
                inputStream?.close()
            } catch (_: IOException) {
            }
        }
        return if (success) fontBitmap else null

    }

    /**
     * Compiles a GLSL shader and returns its handle.
     */
    fun compileShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * Writes a quad into a vertex buffer as two triangles.
     * Used for full-screen or sprite quads in simple 2D pipelines.
     */
    fun writeQuadVertices(buf: FloatArray, offset: Int, x: Float, y: Float, w: Float, h: Float) {
        // Twelve floats form triangles (x,y),(x+w,y),(x,y+h) and (x,y+h),(x+w,y),(x+w,y+h). buf
        // needs room for indices offset..offset+11.
        buf[offset] = x
        buf[offset + 1] = y
        buf[offset + 2] = x + w
        buf[offset + 3] = y
        buf[offset + 4] = x
        buf[offset + 5] = y + h
        buf[offset + 6] = x
        buf[offset + 7] = y + h
        buf[offset + 8] = x + w
        buf[offset + 9] = y
        buf[offset + 10] = x + w
        buf[offset + 11] = y + h
    }

    /**
     * Creates a vertex buffer for a quad of the given size anchored at the origin.
     * Output is a float buffer suitable for GL_TRIANGLES draw calls.
     */
    fun createQuadBuffer(width: Float, height: Float): FloatBuffer {
        val bb = ByteBuffer.allocateDirect(4 * 2 * 6) //4 bytes per float, 2 components per vertex, 6 vertices
        // Native byte order is required for GL to read the floats correctly.
        bb.order(ByteOrder.nativeOrder())
        val fb = bb.asFloatBuffer()
        // Same two-triangle order as writeQuadVertices, with x and y fixed at 0.
        fb.put(
            floatArrayOf(
                0f, 0f,
                width, 0f,
                0f, height,
                0f, height,
                width, 0f,
                width, height
            )
        )
        // Rewinds so GL reads from the first vertex.
        fb.position(0)
        return fb
    }

    fun createQuadBuffer(width: Int, height: Int): FloatBuffer = createQuadBuffer(width.toFloat(), height.toFloat())

    /**
     * Converts a 32-bit ARGB int into a float[4] in RGBA order.
     */
    fun setColorArgb(array: FloatArray, argb: Int) {
        // Masking after shr drops sign bits. For example, 0x80FF0000 gives [1, 0, 0, about 0.502],
        // with alpha moved to index 3.
        array[0] = (argb shr 16 and 0xFF) / 255f
        array[1] = (argb shr 8 and 0xFF) / 255f
        array[2] = (argb and 0xFF) / 255f
        array[3] = (argb shr 24 and 0xFF) / 255f
    }
}
