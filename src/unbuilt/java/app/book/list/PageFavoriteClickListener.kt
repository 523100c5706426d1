/*
 * Opens a favourite page on tap, passing the row image, the item, "favorite" and the position
 * fixed when the row was bound.
 */
package app.book.list

import android.view.View
import com.mitadex.book.model.RemotePageItem

class PageFavoriteClickListener(
    private val adapter: RemotePageAdapter,
    private val holder: RemotePageAdapter.PageViewHolder,
    private val pageItem: RemotePageItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val shareView = holder.binding.image
        adapter.actions.openPage(shareView, pageItem, "favorite", position)
    }
}
