/*
 * Creates GL textures from bitmaps and keeps each bitmap's width, height and byte count with the
 * GL id, because the bitmap is recycled after upload.
 */
package app.filler

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/** Texture metadata: bitmap dimensions, GL texture id and byte count. */
class Texture(val width: Int, val height: Int, val textureId: Int, val byteCount: Int) {
    companion object TextureLoader {
        /** Uploads the bitmap into a new GL texture with the given filter, then recycles the bitmap. */
        @JvmStatic
        fun createTexture(bitmap: Bitmap, filter: Int): Texture {
            val texIds = IntArray(1)
            GLES20.glGenTextures(1, texIds, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIds[0])
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                filter
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                filter
            )
            // Edge clamping on both axes keeps sampling at the borders from wrapping to the
            // opposite side.
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
            )
            // ALPHA_8 bitmaps are uploaded with GL_ALPHA as a one-channel texture, and for other
            // configs GLUtils takes the format from the bitmap.
            if (bitmap.config == Bitmap.Config.ALPHA_8) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, bitmap, 0)
            } else {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            }
            // Unbinding keeps later texture calls from changing this texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            // Size and byte count are read before recycle, which frees the bitmap's pixels.
            val result = Texture(bitmap.width, bitmap.height, texIds[0], bitmap.byteCount)
            bitmap.recycle()
            return result
        }
    }
}
