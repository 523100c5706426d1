/*
 * A do-nothing layer: it draws nothing, ignores filled areas and reports zero items.
 */
package graphics

import app.filler.Area
import app.filler.AreaGroup
import app.filler.EmptyFillerLayer

class EmptyLayer : EmptyFillerLayer() {
    override fun setMatrix(matrix: FloatArray) {}
    override fun draw() {}
    override fun onAreaFilled(area: Area, group: AreaGroup) {}
    override fun getItemCount() = 0
}
