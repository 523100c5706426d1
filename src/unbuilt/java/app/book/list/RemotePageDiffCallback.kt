/*
 * Tells the differ that favourites with the same id are the same row, and that a row needs
 * rebinding only when work progress, work lastModified or isLock changes, e.g. progress 40 to 55.
 */
package app.book.list

import androidx.recyclerview.widget.DiffUtil
import com.mitadex.book.model.RemotePageItem

class RemotePageDiffCallback : DiffUtil.ItemCallback<RemotePageItem>() {
    override fun areContentsTheSame(oldItem: RemotePageItem, newItem: RemotePageItem): Boolean {
        return oldItem.work?.progress == newItem.work?.progress && oldItem.work?.lastModified == newItem.work?.lastModified && oldItem.isLock == newItem.isLock
    }

    override fun areItemsTheSame(oldItem: RemotePageItem, newItem: RemotePageItem): Boolean {
        return oldItem.id == newItem.id
    }
}
