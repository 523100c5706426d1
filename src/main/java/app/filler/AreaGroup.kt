/*
 * Groups areas that share one color and reports how many of them, or whether all of them, are
 * colored.
 */
package app.filler

import kotlinx.serialization.Serializable

@Serializable
data class AreaGroup(

    val areas: MutableList<Area>,
    val color: UInt

) {

    fun countColored(): Int {
        var count = 0
        for (area in areas) {
            // The pre-increment check throws if the count wraps past Int.MAX_VALUE.
            if (area.colored && ++count < 0) {
                throw ArithmeticException("Count overflow has happened.")
            }
        }
        return count
    }

    fun allColored(): Boolean {
        for (area in areas) {
            if (!area.colored) {
                return false
            }
        }

        // An empty group counts as all colored.
        return true
    }

    override fun toString(): String {
        return "AreaGroup(areas=$areas, color=$color)"
    }
}
