/*
 * Runs later to remove the button at position. If the recycler is still attached and the position
 * maps to a valid index, it smooth-scrolls there and removes the item on arrival through
 * RemoveItemAction.
 */
package app.anim

import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView

class DelayedRemoveRunnable(
    private val recyclerView: ColorButtonRecyclerView,
    private val position: Int,
) : Runnable {
    override fun run() {
        if (!recyclerView.isAttached) {
            return
        }
        val newPosition = recyclerView.indexOfItem(position)
        if (!recyclerView.isValidPosition(newPosition)) {
            return
        }
        val items = recyclerView.buttonAdapter.states
        recyclerView.scrollToPositionSmooth(
            position = newPosition,
            ellipsize = true,
            action = RemoveItemAction(recyclerView, position, items),
        )
    }
}
