/*
 * Handles a tap on the today image, ignoring holders with no bound page item, and passes the today
 * image view, the item and a checked position to the fragment's shareItem.
 */
package app.book.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DailyTodayImageClickListener(
    private val holder: DailyItemAdapter.TodayItemViewHolder,
    private val adapter: DailyItemAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        val item = holder.item ?: return

        val shareView = holder.binding.todayIv
        val pos = holder.boundPosition
        val count = adapter.getItemCount()
        // The live adapter position is preferred over boundPosition; anything outside 0 until
        // itemCount, e.g. 12 with 10 items, becomes NO_POSITION.
        val position = try {
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) null else bindingAdapterPosition
        } catch (e: IllegalStateException) {
            e.message
            null
        } ?: pos

        val safePos = if (position in 0..<count) position else RecyclerView.NO_POSITION
        adapter.listener.shareItem(shareView, item, safePos)
    }
}
