/*
 * Serializable album summary whose constructor fields Gson fills from JSON, with "_id" and
 * "contents" mapped to id and pageIds. Equality, hashing and toString cover every constructor
 * field but not finishCount, which callers set separately. copyOf rebuilds an item from the same
 * values.
 */
package com.mitadex.book.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AlbumItem(
    @SerializedName("_id") private val id: String
    , private val tag: String
    , private val title: String
    , private val icon: String?
    , private val cover: String
    , private val slogon: String?
    , private val size: Int
    , @SerializedName("contents") private val pageIds: ArrayList<String>

) :  Serializable {

    fun getCover(): String {
        return cover
    }

    /**
     * Kept out of equals and hashCode, so two items that differ only in this count compare equal
     * and hash alike.
     */
    private var finishCount = 0 // count of finished items.

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumItem) return false

        if (id != other.id) return false
        if (tag != other.tag) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (cover != other.cover) return false
        if (slogon != other.slogon) return false
        if (size != other.size) return false
        if (pageIds != other.pageIds) return false

        return true
    }

    /**
     * Uses the same fields as equals with the 31 multiplier. The nullable icon and slogon add 0
     * when null, so equal items always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + cover.hashCode()
        result = 31 * result + (slogon?.hashCode() ?: 0)
        result = 31 * result + size
        result = 31 * result + pageIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "AlbumItem(id=$id, tag=$tag, title=$title, icon=$icon, cover=$cover, slogon=$slogon, size=$size, pageIds=$pageIds)"
    }

    fun getId(): String {
        return id
    }

    fun getPageIds(): ArrayList<String> {
        return pageIds
    }

    fun getFinishCount(): Int {
        return finishCount
    }

    fun getTag(): String {
        return tag
    }

    fun getTitle(): String {
        return title
    }

    fun getSlogon(): String? {
        return slogon
    }

    fun getSize(): Int {
        return size
    }

    /**
     * This is the only place finishCount changes. No bound is checked, so any Int, negative
     * included, is stored as given.
     */
    fun setFinishCount(count: Int) {
        finishCount = count
    }

    companion object {
        /**
         * The result equals the input but starts with finishCount 0. Its pageIds is the same list
         * object, so adding to one item's list changes the other's.
         */
        fun copyOf(albumItem: AlbumItem): AlbumItem {
            val id: String = albumItem.id
            val tag: String = albumItem.tag
            val title: String = albumItem.title
            val icon = albumItem.icon
            val cover: String = albumItem.cover
            val slogon = albumItem.slogon
            val size: Int = albumItem.size
            val pageIds = albumItem.pageIds
            return AlbumItem(
                id, tag, title, icon, cover, slogon, size,
                pageIds
            )
        }
    }
}
