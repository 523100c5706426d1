package app.filler

/** Layer that handles single areas, lists of items, and clearing. */
abstract class ItemHandler : EmptyFillerLayer() {
    /**
     * Handles a single area.
     * @param area The area to handle.
     */
    abstract fun onItem(area: Area)

    /**
     * Handles the areas being animated, with their progress.
     * @param items The items to handle.
     */
    abstract fun onItems(items: ArrayList<AnimatingArea>)

    /**
     * Clears the handler's state.
     */
    abstract fun onClear()
}
