package app.filler.gl

import android.opengl.GLES20
import app.filler.Area
import app.filler.AreaGroup
import java.nio.ByteBuffer

/**
 * The 256×16 RGBA texture the fill shaders look an area up in. An area's cell is chosen by the top
 * 4 bits of its id's R, G and B bytes (x = r + 16·b, y = g). It holds the area's colour, opaque,
 * once the area is coloured, and 0 before. Areas already coloured are written at construction.
 */
class ColorLut(groups: List<AreaGroup>) {
    val textureIds = IntArray(1)
    private val pixels: ByteBuffer = ByteBuffer.allocateDirect(CELLS * 4)

    init {
        GLES20.glGenTextures(1, textureIds, 0)
        for (group in groups) for (area in group.areas) if (area.colored) write(area)
        upload(textureIds[0], pixels, GLES20.GL_RGBA)
    }

    fun set(area: Area) {
        write(area)
        upload(textureIds[0], pixels, GLES20.GL_RGBA)
    }

    fun clear() {
        for (i in 0 until pixels.capacity()) pixels.put(i, 0)
        upload(textureIds[0], pixels, GLES20.GL_RGBA)
    }

    private fun write(area: Area) {
        // The colour is stored like the id: R in the low byte.
        val o = cellOf(area.areaId) * 4
        pixels.put(o, area.color.toByte())
        pixels.put(o + 1, (area.color shr 8).toByte())
        pixels.put(o + 2, (area.color shr 16).toByte())
        pixels.put(o + 3, 0xff.toByte())
    }

    companion object {
        const val CELLS = 256 * 16

        fun cellOf(id: UInt): Int {
            val r = (id and 0xffu) shr 4
            val g = (id shr 8 and 0xffu) shr 4
            val b = (id shr 16 and 0xffu) shr 4
            return (g * 256u + b * 16u + r).toInt()
        }

        /** Uploads a 256×16 table with nearest filtering, so each cell is read exactly. */
        fun upload(texture: Int, pixels: ByteBuffer, format: Int) {
            pixels.position(0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, 256, 16, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }
}
