package app.filler.gl

import android.opengl.GLES20
import java.nio.ByteBuffer

/**
 * The 256×16 luminance table (cells as in ColorLut) the hint shader looks an area up in: 255
 * marks an uncoloured area of the current number. SelectableLayer fills and uploads it.
 */
class HintLut {
    val textureIds = IntArray(1)
    val buffer: ByteBuffer = ByteBuffer.allocateDirect(ColorLut.CELLS)

    init {
        GLES20.glGenTextures(1, textureIds, 0)
        ColorLut.upload(textureIds[0], buffer, GLES20.GL_LUMINANCE)
    }
}
