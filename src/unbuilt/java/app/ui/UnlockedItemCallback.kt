/*
 * Opens the given page with the stored source and position. It does nothing unless the owner is
 * still added and not detached.
 */
package app.ui

import com.mitadex.book.model.RemotePageItem

class UnlockedItemCallback(
    private val owner: BaseBusinessFragment,
    private val from: String,
    private val position: Int
) : Function1<RemotePageItem, Any?> {

    override fun invoke(item: RemotePageItem) {
        if (!this.owner.isAdded || this.owner.isDetached) {
            return
        }
        this.owner.navigateToPage(null, item, this.from, this.position, false)
    }
}
