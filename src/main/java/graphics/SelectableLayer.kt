/*
 * Lets a touch choose the current area group, and keeps a hint texture in a HintLutRenderer that
 * marks the current group's uncolored areas. The layer adds itself to the controller's listeners
 * when it is built and removes itself in destroy(). It also calls onCurrentGroupChanged once at
 * the start, so the hints match whatever group is already selected. A touch is resolved to an area
 * through the region searcher, then to the first group that contains that area. Drawing, matrices
 * and item counts go straight through to the renderer.
 */
package graphics

import android.opengl.GLES20
import app.filler.Area
import app.filler.AreaGroup
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.ValueAnimation
import app.filler.ViewTask
import app.filler.gl.HintLutRenderer
import app.filler.gl.ResetOrHashTask
import app.filler.gl.TileParityListener
import java.nio.ByteBuffer
import kotlin.math.roundToInt

class SelectableLayer(
    private val scene: FillerScene,
    val document: FillController
) : EmptyFillerLayer() {
    private val renderer : HintLutRenderer

    init {
        renderer = HintLutRenderer(scene, document)
        val iface = document.listeners
        iface.add(this)
        onCurrentGroupChanged(document.currentGroup)
    }

    override fun draw() {
        renderer.draw()
    }

    override fun destroy() {
        document.listeners.remove(this)
        renderer.destroy()
    }

    override fun getItemCount(): Int {
        return renderer.getItemCount()
    }

    override fun setMatrix(matrix: FloatArray) {
        renderer.setMatrix(matrix)
    }

    override fun onTouchMove(x: Float, y: Float) {
        // Touch coordinates are rounded to whole units for the area lookup.
        val ix = x.roundToInt()
        val iy = y.roundToInt()
        // Element 0 of the view matrix is read as the current zoom.
        val viewScale: Float = scene.viewMatrix[0]
        val scene: FillerScene = this@SelectableLayer.scene
        val config = scene.config
        // The radius shrinks as the view zooms in. With maxSearchRadius 20: viewScale 4 gives 5,
        // viewScale 0.5 gives 40, which is clamped to 20, and the result is never below 1.
        // coerceIn throws if maxSearchRadius is below 1.
        val searchRadius = (config.maxSearchRadius / viewScale).roundToInt().coerceIn(1, config.maxSearchRadius)
        val searcher = document.regionSearcher
        val area: Area? = searcher.findAreaAt(ix, iy, searchRadius, searcher.areasByColor)
        if (area != null) {
            var group: AreaGroup? = null
            // Linear scan for the first group whose areas contain the hit area; group ends up null
            // if none does.
            val i = document.groups.iterator()
            while (true) {
                if (!i.hasNext()) {
                    group = null
                    break
                } else {
                    group = i.next()
                    if (group.areas.contains(area)) {
                        break
                    }
                }
            }
            if (group != null) {
                val currentGroup = document.currentGroup
                // Touching an area of the group that is already current triggers no selection,
                // redraw or callback.
                if (group != currentGroup) {
                    document.setCurrentGroup(group)

                    scene.requestRedraw()
                    // Posted to the main handler, so onGroupSelected runs later on that handler's
                    // thread instead of inside the touch handling.
                    scene.mainHandler.post { scene.onGroupSelected() }
                }
            }
        }
    }

    /**
     * A null group leaves the hint texture and the animation exactly as they were.
     */
    override fun onCurrentGroupChanged(group: AreaGroup?) {
        if (group == null) {
            return
        }

        val areas = group.areas

        // Only uncolored areas get a hint pixel.
        val selected: MutableList<Area?> = ArrayList()
        for (area in areas) {
            if (!area.colored) {
                selected.add(area)
            }
        }

        // The hint texture is rebuilt even when every area is already colored.
        run {
            val hintTextureBlock = renderer.textureIds
            val buffer = hintTextureBlock.buffer

            // Clear
            val cap = buffer.capacity()
            // Zero every byte so hint pixels left from the previous group disappear.
            for (i in 0 until cap) {
                buffer.put(i, 0.toByte())
            }

            // Set hint pixels
            val tileCount = 16
            for (area in selected) {
                if (!area!!.colored) {
                    val id = area.areaId.toInt()
                    val r = id and 0xff
                    val g = id shr 8 and 0xff
                    val b = id shr 16 and 0xff

                    // Each id byte is scaled to 0..15, and the three values give a texel in the
                    // 256x16 texture: row g, column b*16+r. For id 0x123456: r=86→5, g=52→3,
                    // b=18→1, so s=3*256+16+5=789, which is row 3, column 21. Ids that fall into
                    // the same cell share one texel.
                    val s = ((tileCount * g / 256) * 256
                            + (tileCount * b / 256) * tileCount
                            + tileCount * r / 256)
                    buffer.put(s, 0xff.toByte())
                }
            }

            val glDepth = GLES20.GL_LUMINANCE
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hintTextureBlock.textureIds[0])
            // Uploads the whole buffer as a 256x16 single-channel texture at one byte per texel,
            // so the buffer must hold at least 4096 bytes, the largest s being 4095.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glDepth, 256, 16, 0, glDepth, GLES20.GL_UNSIGNED_BYTE, buffer)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }

        // Reset blink animation
        renderer.scene.requestRedraw()
        // With hint blinking on, a ValueAnimation of length 800 is queued on the scene each time
        // the group changes.
        if(renderer.layer.settings.hintBlink) {
            val animation = ValueAnimation(
                    800L, TileParityListener(renderer),
                    ResetOrHashTask(renderer, 0), null)
            renderer.scene.enqueueAnimation(animation)
        }

        // Post the tile index to the main thread.
        val tileIndex = areas[0].center.label.toInt()
        // The first area's label is parsed as an Int, so an empty group or a non-numeric label
        // throws here.
        val mainTask = ViewTask(tileIndex, 1, this)
        scene.mainHandler.post(mainTask)
    }
}
