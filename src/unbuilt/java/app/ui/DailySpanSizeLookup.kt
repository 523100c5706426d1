/*
 * Gives each daily grid position a column span based on the adapter's view type.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager

class DailySpanSizeLookup(
    private val fragment: DailyFragment,
    private val layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Positions past the adapter and view types 0 and 2 fill the row, so with spanCount 3 they
        // take 3 and all other types take 1.
        if (position >= fragment.dailyAdapter.itemCount) return layoutManager.spanCount
        when (fragment.dailyAdapter.getItemViewType(position)) {
            0, 2 -> return layoutManager.spanCount
        }
        return 1
    }
}
