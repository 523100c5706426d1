package app.filler.gl

import android.opengl.GLES20
import app.filler.AnimatingArea
import app.filler.Area
import app.filler.AreaGroup
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * The two 256×16 RGBA tables (cells as in ColorLut) of the circular reveal: textureIds[0] holds
 * each area's circle centre, x = r·255+g and y = b·255+a; textureIds[1] its full radius, r·255+g,
 * and how far it has grown, b/255 + a/255². The full radius reaches the rect corner farthest from
 * the centre, so a grown circle covers the area. Areas already coloured are written full grown.
 */
class ProgressLut(groups: List<AreaGroup>) {
    val textureIds = IntArray(2)
    private val centers: ByteBuffer = ByteBuffer.allocateDirect(ColorLut.CELLS * 4)
    private val progress: ByteBuffer = ByteBuffer.allocateDirect(ColorLut.CELLS * 4)

    init {
        GLES20.glGenTextures(2, textureIds, 0)
        for (group in groups) for (area in group.areas) if (area.colored) write(area, area.tapX, area.tapY, 1f)
        upload()
    }

    /** Shows the area whole, grown from its tap point. */
    fun set(area: Area) {
        write(area, area.tapX, area.tapY, 1f)
        upload()
    }

    fun update(items: List<AnimatingArea>) {
        for (item in items) write(item.area, item.posX, item.posY, item.progress)
        upload()
    }

    fun clear() {
        for (i in 0 until progress.capacity()) progress.put(i, 0)
        upload()
    }

    private fun write(area: Area, x: Float, y: Float, grown: Float) {
        val o = ColorLut.cellOf(area.areaId) * 4
        put2(centers, o, x.roundToInt())
        put2(centers, o + 2, y.roundToInt())
        put2(progress, o, ceil(area.rect.distanceToRect(x, y)).toInt())
        val p = grown.coerceIn(0f, 1f) * 255
        progress.put(o + 2, p.toInt().toByte())
        progress.put(o + 3, ((p - p.toInt()) * 255).roundToInt().toByte())
    }

    private fun put2(buffer: ByteBuffer, offset: Int, value: Int) {
        val v = value.coerceIn(0, 255 * 255 + 254)
        buffer.put(offset, (v / 255).toByte())
        buffer.put(offset + 1, (v % 255).toByte())
    }

    private fun upload() {
        ColorLut.upload(textureIds[0], centers, GLES20.GL_RGBA)
        ColorLut.upload(textureIds[1], progress, GLES20.GL_RGBA)
    }
}
