/*
 * Holds one calendar-day cell, which may be a header or today's cell, tied to an optional page
 * item. Equality and hashing use only that page item.
 */
package com.mitadex.book.model

class DailyItem(
    val remotePageItem: RemotePageItem?,
    val year: Int,
    val month: Int,
    val day: Int,
    val isHeader: Boolean,
    val isToday: Boolean
) {
    companion object {
        /**
         * Copies every date field and flag from item but swaps in the given page item, which may
         * be null.
         */
        fun withRemotePageItem(item: DailyItem, remotePageItem:RemotePageItem?) : DailyItem {
            return DailyItem(remotePageItem, item.year, item.month, item.day, item.isHeader, item.isToday)
        }
    }

    constructor() : this(null, 0, 0, 0, false, false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Dates and flags are ignored, so two cells with a null page item are equal whatever their
        // day.
        return remotePageItem == (other as DailyItem).remotePageItem
    }

    // Only remotePageItem takes part in equality, so only it may take part in the hash.
    override fun hashCode(): Int {
        return remotePageItem.hashCode()
    }

    override fun toString(): String {
        return "DailyItem(remotePageItem=$remotePageItem, year=$year, month=$month, day=$day, isHeader=$isHeader, isToday=$isToday)"
    }
}
