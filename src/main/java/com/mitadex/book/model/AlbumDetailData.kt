/*
 * Gson model of one album detail payload. parseItems reads a whole JSON stream into it and keeps
 * only the page items, returning an empty list when the stream holds nothing or cannot be parsed.
 * The other fields take part only in equality and logging.
 */
package com.mitadex.book.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import android.util.Log
import java.io.BufferedReader

class AlbumDetailData {

    @SerializedName("_id")
    private var id = ""

    /**
     * Filled from the JSON "contents" array. Gson writes private fields by reflection, so these
     * field names, or their SerializedName values, must match the payload keys.
     */
    @SerializedName("contents")
    private var albumDetailItems = arrayListOf<RemotePageItem>()
    private var title = ""
    private var tag = ""
    private var slogon = ""
    private var icon: String? = null

    private var cover = ""
    private var hint = 0

    private var size = 0
    /**
     * Not read by equals, hashCode or toString, and no method here changes it.
     */
    private var finishCount = 0 // count of finished items.


    fun getAlbumDetailItems(): ArrayList<RemotePageItem> = albumDetailItems


    override fun toString(): String {
        return "AlbumDetailData(id=$id, albumDetailItems=$albumDetailItems, title=$title, tag=$tag, slogon=$slogon, icon=$icon, cover=$cover, hint=$hint, size=$size)"
    }

    companion object {
        private const val TAG = "AlbumDetailData"
        fun parseItems(data: BufferedReader): ArrayList<RemotePageItem> {
            return try {
                // The TypeToken subclass supplies the target type. An empty stream yields null,
                // which the safe call turns into an empty list.
                val value = AlbumDetailDataTypeToken().type
                val albumDetail = Gson().fromJson<Any?>(data, value)
                val page = albumDetail as AlbumDetailData?
                page?.getAlbumDetailItems() ?: ArrayList()
            } catch (e: Exception) {
                Log.e(TAG, "data parse failed.", e)
                arrayListOf()
            }

        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumDetailData) return false
        if (id != other.id) return false
        if (albumDetailItems != other.albumDetailItems) return false
        if (title != other.title) return false
        if (tag != other.tag) return false
        if (slogon != other.slogon) return false
        if (icon != other.icon) return false
        if (cover != other.cover) return false
        if (hint != other.hint) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + albumDetailItems.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + slogon.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + cover.hashCode()
        result = 31 * result + hint
        result = 31 * result + size
        return result
    }

}
