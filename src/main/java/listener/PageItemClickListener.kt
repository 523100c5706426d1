package listener

import com.mitadex.book.model.RemotePageItem

/** The screen that owns a page grid: taps on a page cell and on its action (favourite) button. */
interface PageItemClickListener {
    fun onItemClick(pageItem: RemotePageItem, position: Int)

    fun onActionClick(pageItem: RemotePageItem, position: Int)
}
