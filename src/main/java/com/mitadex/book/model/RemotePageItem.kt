/*
 * Describes one page fetched from the server, Gson-mapped and Serializable, with size, dates, lock
 * and unlock state and an optional attached Work. copyWith rebuilds an item with a new Work and
 * unlock flag, and isLocked decides whether a page counts as locked. Equality uses only id and
 * work, so copies that differ only in work are distinct.
 */
package com.mitadex.book.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

@Keep
data class RemotePageItem(
    @SerializedName("_id")
    val id: String,

    val name: String? = null,

    val thumb: String?,

    /**
     * thumb width / height.
     */
    val ratio: Float = 1f,

    val type: String? = null,

    val width: Int = 0,

    /**
     * 新增的项
     */
    val isNew: Boolean = false,

    val onshelfTime: Date?= null,

    val height: Int = 0,

    @Keep
    val publishTime: Date?= null,

    /**
     * 是否有特效
     */
    @Keep
    val hasSpecial: Boolean = false,

    @Keep
    val dailyDate: Date?= null,

    @Keep
    val lock: Boolean = false,

    val favorite: Boolean = false,

    val buildIn: Boolean = false,

    var tags: List<String>? = null,

    val areaCount: Int = 0,

    val zip: String,

    var work: Work? = null,

    val pageOrder: Int = 0,

    /**
     * 是否谜题页
     */
    val mystery: Boolean = false,

    /**
     * 已经解锁页
     */
    var unlocked: Boolean = false,
) : Serializable {
    companion object {
        /**
         * Rebuilds the item by position, keeping every field but work and unlocked, and unlocked
         * defaults to the source's value. The arguments must follow the constructor order, so
         * adding or reordering a field needs a matching change here.
         */
        fun copyWith(
            remotePageItem: RemotePageItem,
            work: Work?,
            unlocked: Boolean = remotePageItem.unlocked
        ): RemotePageItem {
            return RemotePageItem(
                remotePageItem.id,
                remotePageItem.name,
                remotePageItem.thumb,
                remotePageItem.ratio,
                remotePageItem.type,
                remotePageItem.width,
                remotePageItem.isNew,
                remotePageItem.onshelfTime,
                remotePageItem.height,
                remotePageItem.publishTime,
                remotePageItem.hasSpecial,
                remotePageItem.dailyDate,
                remotePageItem.lock,
                remotePageItem.favorite,
                remotePageItem.buildIn,
                remotePageItem.tags,
                remotePageItem.areaCount,
                remotePageItem.zip,
                work,
                remotePageItem.pageOrder,
                remotePageItem.mystery,
                unlocked
            )
        }

        /**
         * Returns locked only when the item exists, has lock set, is not unlocked and enableJuJu
         * is false. For example, lock=true and unlocked=false gives true by default but false with
         * enableJuJu=true, and a null item counts as not locked.
         */
        fun isLocked(remotePageItem: RemotePageItem?, enableJuJu : Boolean = false): Boolean {
            remotePageItem ?: return false
            if (!remotePageItem.lock) return false
            if (remotePageItem.unlocked) {
                return false
            }
            if (enableJuJu) return false
            return true
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RemotePageItem

        // Unlock state, tags and every other field are ignored, so an item and its unlocked copy
        // with the same work compare equal, and changing the var fields never changes equality.
        if (id != other.id) return false
        if (work != other.work) return false

        return true
    }

    // Only id and work take part in equality, so only they may take part in the hash.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (work?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RemotePageItem(id=$id, name=$name, thumb=$thumb, ratio=$ratio, type=$type, width=$width, isNew=$isNew, onshelfTime=$onshelfTime, height=$height, publishTime=$publishTime, hasSpecial=$hasSpecial, dailyDate=$dailyDate, lock=$lock, favorite=$favorite, buildIn=$buildIn, tags=$tags, areaCount=$areaCount, zip=$zip, work=$work, pageOrder=$pageOrder, mystery=$mystery, unlocked=$unlocked)"
    }
}
