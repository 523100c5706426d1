package graphics

import android.view.animation.DecelerateInterpolator
import app.filler.AnimatingArea
import app.filler.Area
import app.filler.AreaGroup
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.ItemHandler
import app.filler.ValueAnimation
import app.filler.gl.ProgressLutShader
import app.filler.gl.SpecialProgressShader
import app.filler.gl.WorkLayerLutShader
import kotlin.math.roundToInt

/**
 * The fill layer (the scene's gridLayer). A tap colours the nearest uncoloured area of the current
 * number: the area is marked coloured and its id added to the task list, the shaders' tables get
 * it, and the screen is told the progress. Coloured areas are drawn from those tables, growing
 * from the tap point while the animation is on, else at once.
 */
class OverlayController(
    private val scene: FillerScene,
    private val controller: FillController
) : EmptyFillerLayer() {
    /** Draws coloured areas whole; pages with a special picture always use the reveal layer. */
    private val workLayer: ItemHandler? =
        if (controller.overlayTexture == null) WorkLayerLutShader(scene, controller) else null
    private val progressLayer: ItemHandler =
        if (controller.overlayTexture == null) ProgressLutShader(scene, controller)
        else SpecialProgressShader(scene, controller)
    private val animating = ArrayList<AnimatingArea>()
    /** The current number's areas by masked id, as PixelRegionSearcher reports them. */
    private val currentAreas = HashMap<UInt, Area>()

    var animated = true
        private set

    /** The layer that draws: the reveal layer while fills are animated. */
    val itemHandler: ItemHandler
        get() = if (animated || workLayer == null) progressLayer else workLayer

    init {
        controller.listeners.add(this)
        onCurrentGroupChanged(controller.currentGroup)
    }

    fun setVisible(visible: Boolean) {
        animated = visible
        scene.requestRedraw()
    }

    override fun onCurrentGroupChanged(group: AreaGroup?) {
        currentAreas.clear()
        group?.areas?.forEach { currentAreas[it.maskedId] = it }
    }

    override fun onTouchDown(x: Float, y: Float) {
        val group = controller.currentGroup ?: return
        if (scene.simpleMode) return
        val config = controller.settings
        // As for picking a number, the search radius shrinks as the view zooms in.
        val radius = (config.maxSearchRadius / scene.viewMatrix[0]).roundToInt().coerceIn(1, config.maxSearchRadius)
        val area = controller.regionSearcher.findAreaAt(x.roundToInt(), y.roundToInt(), radius, currentAreas) ?: return
        fill(area, group, x, y)
    }

    fun fill(area: Area, group: AreaGroup, x: Float, y: Float) {
        area.colored = true
        area.tapX = x
        area.tapY = y
        controller.pendingTasks.add(area.areaId)
        workLayer?.onItem(area)
        progressLayer.onItem(area)
        if (animated) {
            val item = AnimatingArea(area, x, y)
            animating.add(item)
            scene.enqueueAnimation(ValueAnimation(FILL_MS, {
                item.progress = it.interpolator!!.getInterpolation(it.progress)
            }, { animating.remove(item) }, DecelerateInterpolator()))
        }
        for (listener in controller.listeners) listener.onAreaFilled(area, group)
        scene.requestRedraw()

        val number = area.center.label.toInt()
        val done = group.countColored()
        val total = controller.pendingTasks.size.toFloat() / controller.areaMap.size
        val numberDone = group.allColored()
        val allDone = numberDone && controller.groups.all { it.allColored() }
        val callback = controller.fillCallback
        scene.mainHandler.post {
            callback.onFillTouched()
            callback.onFillSuccess(number, done, done.toFloat() / group.areas.size, total)
            if (numberDone) callback.onNumberDone(number)
            if (allDone) callback.onAllDone()
        }
        if (numberDone && !allDone && controller.settings.autoNext) {
            controller.findNextUnfilledGroup()?.let { controller.setCurrentGroup(it) }
        }
    }

    /** Replay: shows one area whole. */
    fun showArea(area: Area) {
        workLayer?.onItem(area)
        progressLayer.onItem(area)
    }

    override fun update() {
        if (animating.isNotEmpty()) progressLayer.onItems(animating)
    }

    override fun draw() {
        itemHandler.draw()
    }

    override fun setMatrix(matrix: FloatArray) {
        itemHandler.setMatrix(matrix)
    }

    override fun destroy() {
        controller.listeners.remove(this)
        workLayer?.destroy()
        progressLayer.destroy()
    }

    override fun getItemCount(): Int = (workLayer?.getItemCount() ?: 0) + progressLayer.getItemCount()

    companion object {
        const val FILL_MS = 500L
    }
}
