package app.ui

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Gives a full row to one trailing footer in the grid.
 */
class FooterSpanSizeLookup(
    private val fragment: LibraryFragment,
    private val itemAdapter: androidx.recyclerview.widget.j_2,
    private val manager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapter = fragment.adapter
        val totalAdapterCount = adapter?.itemCount ?: 0

        // Example: fragment adapter 20 items and itemAdapter 21 puts position 20 across all spans.
        // Every other position takes one span.
        return if (itemAdapter.itemCount > totalAdapterCount && position == totalAdapterCount) {
            manager.spanCount
        } else {
            1
        }
    }
}
