/*
 * Banner entry built from a link, cover, date and optional page item, with the link parsed into a
 * LinkObj once at construction. The id and description are fixed to "daily", and albumItem starts
 * as null with no setter in this class.
 */
package com.mitadex.book.model

import com.google.gson.annotations.SerializedName

class BannerItem(
    private val link: String
    , private val cover: String
    , private var todayDate: String
    , private val pageItem: RemotePageItem? = null
) {
    @SerializedName("_id")
    private val id = "daily"

    private val description = "daily"

    private val albumItem: AlbumItem? = null

    /**
     * Parsed once from the read-only link, so it cannot drift from it. linkObj itself is left out
     * of equals and hashCode.
     */
    private var linkObj: LinkObj? = LinkObj.parse(link)

    /**
     * The fixed id and description are compared too. In practice, the link, cover, date, album
     * item and page item decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerItem) return false

        if (id != other.id) return false
        if (description != other.description) return false
        if (link != other.link) return false
        if (cover != other.cover) return false
        if (todayDate != other.todayDate) return false
        if (albumItem != other.albumItem) return false
        if (pageItem != other.pageItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + link.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + todayDate.hashCode()
        result = 31 * result + (albumItem?.hashCode() ?: 0)
        result = 31 * result + (pageItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BannerItem(id=$id, description=$description, link=$link, cover=$cover, todayDate=$todayDate, albumItem=$albumItem, pageItem=$pageItem)"
    }

    fun getLinkObj(): LinkObj? {
        return linkObj
    }

    fun getAlbumItem(): AlbumItem? {
        return albumItem
    }

    fun getPageItem(): RemotePageItem? {
        return pageItem
    }

    fun getCover(): String {
        return cover
    }

    fun getTodayDate(): String {
        return todayDate
    }
}
