/*
 * Runs after the scroll ends and looks the index up again, since the list may have changed
 * meanwhile. It then removes that state, deselects it and notifies the adapter.
 */
package app.anim

import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView

class RemoveItemAction(
    private val recyclerView: ColorButtonRecyclerView,
    private val position: Int,
    private val items: ArrayList<ButtonState>,
) : () -> Unit {
    override fun invoke() {
        val index = recyclerView.indexOfItem(position)
        if (!recyclerView.isValidPosition(index)) {
            return
        }
        val state = items.removeAt(index)
        state.animateSelection(false)
        recyclerView.buttonAdapter.notifyItemRemoved(index)
        recyclerView.isScrolling = false
    }
}
