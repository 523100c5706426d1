/*
 * Returns one of two results by kind. Kind 0 builds a grey, centred progress-text Paint for a
 * GridItemView. Any other kind asks a LibraryFragment's paging list to retry and returns Unit. The
 * target must be the type its kind expects, or the cast throws.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.GridItemView
import app.ui.LibraryFragment

class GridItemPaintProvider(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val view = target as GridItemView
            Paint(1).apply {
                textSize =
                    view.getResources().getDimensionPixelSize(R.dimen.grid_progress_font_size)
                        .toFloat()
                color = Color.parseColor("#4D4D4D")
                textAlign = Paint.Align.CENTER
            }
        }
        else -> {
            val fragment = target as LibraryFragment
            val adapter = fragment.adapter
            // With no adapter yet, or no receiver attached, nothing is sent and the call still
            // returns Unit.
            if (adapter != null) {
                // Sends a retry event to the adapter's paging receiver, if one is attached.
                val presenter = adapter.differ.presenter
                val receiver = presenter.receiver
                if (receiver != null) {
                    receiver.retryEvents.send(Unit)
                }
            }
            Unit
        }
    }
}
