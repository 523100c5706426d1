/*
 * Holds one grid item's display flags. Progress defaults to -1, and only itemType can be changed
 * after creation.
 */
package app.ui.helpers

data class GridItemState(
    val isLocked: Boolean = false,
    val isNew: Boolean = false,
    val progress: Int = -1,
    val dateStr: String? = null,
    var itemType: Int = 0,
    val isToday: Boolean = false
)
