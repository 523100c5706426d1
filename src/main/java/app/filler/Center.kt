/*
 * Serializable circle with a label and text layout fields, ordered by radius alone.
 */
package app.filler

import kotlinx.serialization.Serializable

@Serializable
data class Center(

    val x: Float,
    val y: Float,
    val radius: Float,
    var label: String = "",
    var offset: Int = 0,
    var fontHeight: Float = 0f

) : Comparable<Center> {

    override fun compareTo(other: Center): Int {
        // Equal radii compare as 0 even when positions differ, unlike data-class equals.
        return if (radius > other.radius) 1 else if (radius < other.radius) -1 else 0
    }

    override fun toString(): String {
        return "Center(x=$x, y=$y, radius=$radius, label=$label, offset=$offset, fontHeight=$fontHeight)"
    }
}
