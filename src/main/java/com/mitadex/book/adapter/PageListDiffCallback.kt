/*
 * Compares two full snapshots of RemotePageItem lists for DiffUtil: rows are the same item when
 * equal or sharing an id, and their contents match only when the items are equal, so any field
 * change rebinds the row.
 */
package com.mitadex.book.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mitadex.book.model.RemotePageItem

class PageListDiffCallback(val oldList: List<RemotePageItem>,
                                    val newList: List<RemotePageItem>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition] || oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
