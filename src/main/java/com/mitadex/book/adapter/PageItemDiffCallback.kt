/*
 * Lets paged lists match RemotePageItem rows by id and rebind a row only when the item is no
 * longer equal to its old value.
 */
package com.mitadex.book.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mitadex.book.model.RemotePageItem

class PageItemDiffCallback : DiffUtil.ItemCallback<RemotePageItem>() {
    override fun areItemsTheSame(
        oldItem: RemotePageItem,
        newItem: RemotePageItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RemotePageItem,
        newItem: RemotePageItem
    ): Boolean {
        return oldItem == newItem
    }

}
