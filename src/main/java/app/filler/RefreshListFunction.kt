/*
 * Rebuilds the scene's touchListeners from controller data chosen by flag, then resets the grid's
 * item handler, clears ready, turns on simple mode, unpauses the scene and requests redraws.
 */
package app.filler

import java.util.ArrayList

class RefreshListFunction(val renderer: FillerScene, val flag: Boolean) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        val listeners = renderer.touchListeners
        // Cleared first, so the list holds only what this call collects.
        listeners.clear()
        // True collects every area of every group. False collects the coloured areas in the order
        // they were coloured, skipping ids absent from areaMap.
        if (flag) {
            val data = renderer.controller
            // Both controller and each group are asserted non-null, and a null throws.
            for (g in data!!.groups) {
                listeners.addAll(g!!.areas)
            }
        } else {
            val data = renderer.controller
            val items: MutableList<Area> = ArrayList()
            for (key in data!!.pendingTasks) {
                val map = data.areaMap
                if (map!!.get(key) != null) {
                    val g = map.get(key)!!
                    items.add(g)
                }
            }
            listeners.addAll(items)
        }

        val grid = renderer.gridLayer
        if (grid != null) {
            // Skipped when gridLayer is null, but a null itemHandler throws.
            grid.itemHandler!!.onClear()
        }
        if (renderer.ready) {
            renderer.ready = false
        }
        renderer.simpleMode = true
        renderer.paused = false
        renderer.requestRedraw()
        renderer.requestRedraw()
    }
}
