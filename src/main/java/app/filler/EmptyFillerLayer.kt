/*
 * Gives every FillerLayer and FillListener callback an empty body and reports zero items, so a
 * subclass overrides only what it uses; FillerScene.addLayer accepts only this type.
 */
package app.filler

open class EmptyFillerLayer : FillerLayer, FillListener {
    override fun onTouchDown(x: Float, y: Float) {
    }

    override fun onTouchMove(x: Float, y: Float) {
    }

    override fun setMatrix(matrix: FloatArray) {
        throw NullPointerException()
    }

    override fun update() {
    }

    override fun destroy() {
    }
    override fun onReset() {
    }
    override fun getItemCount(): Int = 0
    override fun onGroupSelected(group: AreaGroup) {}
    override fun onCurrentGroupChanged(newGroup: AreaGroup?) {}
    override fun onComplete() {}
    override fun onAreaFilled(region: Area, group: AreaGroup) {}
    override fun draw() {
    }

}
