/*
 * Pairs an Area with a position and a mutable progress that starts at zero.
 */
package app.filler

data class AnimatingArea(val area: Area, val posX: Float, val posY: Float, var progress: Float = 0f) {

    override fun toString(): String {
        return "AnimatingArea(area=$area, x=$posX, y=$posY, progress=$progress)"
    }

}
