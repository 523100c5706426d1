/*
 * Wraps a delegate layer: a SpecialMaskProgram if the document has an overlay texture, an
 * EdgeBlurProgram otherwise, built with the current enabled flag. enabled starts true only when
 * groupLimit is 1. When skip is set no delegate is created, so drawing does nothing and
 * getItemCount() returns 0.
 */
package graphics

import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.gl.EdgeBlurProgram
import app.filler.gl.SpecialMaskProgram

class ToggleLayer(
    private val scene: FillerScene,
    private val document: FillController,
    private val skip: Boolean
) : EmptyFillerLayer() {
    private var t : EmptyFillerLayer? = null
    var enabled = document.groupLimit == 1
        private set

    init {
        rebuildDelegate()
    }

    override fun setMatrix(matrix: FloatArray) {
        if (t != null) t!!.setMatrix(matrix)
    }

    override fun draw() {
        // Draws through the delegate's setMatrix with the scene's MVP.
        if (t != null) t!!.setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        val lp = t
        lp?.destroy()
    }

    fun setEnabled(enabled: Boolean) {
        // Only a real change rebuilds, so setting the same value again keeps the delegate.
        if (this.enabled != enabled) {
            this.enabled = enabled
            rebuildDelegate()
        }
    }

    override fun getItemCount(): Int {
        return if (t == null) {
            0
        } else t!!.getItemCount()
    }

    fun rebuildDelegate() {
        val i = t
        if (i != null) {
            // The old delegate is destroyed before it is replaced, so its resources do not outlive
            // it.
            t!!.destroy()
        }
        t = null
        if (skip) {
            return
        }

        t =
            if (document.overlayTexture != null) {
                SpecialMaskProgram(scene, document, enabled)
            } else {
                EdgeBlurProgram(scene, document, enabled)
            }

        scene.requestRedraw()
    }
}
