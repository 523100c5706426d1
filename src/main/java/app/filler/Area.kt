/*
 * Describes a fillable region by its center, rectangle and id, which is serialized under the "id"
 * key, plus a colored flag.
 */
package app.filler

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Area (

    val center: Center,
    @SerialName("id")
    val areaId: UInt,
    val rect: FillRect,
    var colored: Boolean = false,

    ) {

    /**
     * These are body properties, so data-class equals ignores them.
     */
    var color = 0u

    var tapX = 0f
    var tapY = 0f
    var maskedId = 0u

    override fun toString(): String {
        return "Area(center=$center, id=$areaId, rect=$rect, colored=$colored)"
    }

}
