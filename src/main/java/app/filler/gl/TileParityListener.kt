/*
 * Sets the renderer's dirty flag from animation progress: the progress is multiplied by 4 and
 * truncated, and an odd result hides the overlay, so 0.3 hides it and 0.6 shows it.
 */
package app.filler.gl

import app.filler.ValueAnimation

internal class TileParityListener(val owner: HintLutRenderer) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val animation = p1 as ValueAnimation
        owner.dirty = ((animation.progress * 4).toInt() % 2) == 1
        return Unit
    }
}
