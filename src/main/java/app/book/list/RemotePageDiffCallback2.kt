/*
 * Tells DiffUtil that two remote page items are one row when their ids match, and unchanged only
 * when the whole items are equal.
 */
package app.book.list

import androidx.recyclerview.widget.DiffUtil
import com.mitadex.book.model.RemotePageItem

class RemotePageDiffCallback2 : DiffUtil.ItemCallback<RemotePageItem>() {
    override fun areContentsTheSame(oldItem: RemotePageItem, newItem: RemotePageItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: RemotePageItem, newItem: RemotePageItem): Boolean {
        return oldItem.id == newItem.id
    }
}
