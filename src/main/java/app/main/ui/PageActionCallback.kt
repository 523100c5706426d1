package app.main.ui

import com.mitadex.book.model.RemotePageItem

/**
 * Callback interface for page action events.
 *
 * @see RemotePageItem
 */
interface PageActionCallback {
    fun onDone()
    /**
     * Implementations must accept a null index.
     */
    fun onPageSelected(page: RemotePageItem, source: String, index: Int?)
}
