/*
 * Holds one artwork's state: descriptive data fixed at construction, plus progress, duration, hint
 * count, unlock and deletion flags that only its own methods change. resetProgress zeroes the play
 * counters and marks the item deleted, and clearDeleteFlag undoes only that mark. Instances sort
 * newest-first and compare equal on a small key, so they can be deduplicated in hash collections
 * and ordered in lists.
 */
package com.mitadex.book.model

import java.io.Serializable

/**
 * Equality and ordering use different field sets. Sorting orders by lastModified only, while
 * equals and hashCode only use rawId, lastModified and deleteFlag.
 */
class Work(
    workId: String,
    rawId: String?,
    name: String?,
    progress: Int,
    lastModified: Long,
    mystery: Boolean,
    ratio: Float,
    isFavorite: Boolean,
    thumb: String?,
    zipUrl: String?,
    workPicPath: String?,
    isDaily: Boolean,
    dailyDateString: String?,
    areaCount: Int,
    shared: Boolean,
    saved: Boolean,
    lock: Boolean,
    unlocked: Boolean,
    duration: Long,
    tags: String?,
    hintUse: Int,
    deleteFlag: Boolean
) : Comparable<Work>, Cloneable, Serializable {
    val workId: String

    val rawId: String?

    val name: String?

    var progress: Int = progress

    var lastModified: Long = lastModified

    val mystery: Boolean

    val ratio: Float
    var isFavorite: Boolean = isFavorite

    val thumb: String?

    val zipUrl: String?

    val workPicPath: String?

    val isDaily: Boolean

    val dailyDateString: String?
    val areaCount: Int

    val shared: Boolean

    val saved: Boolean

    val lock: Boolean

    /**
     * Starts false, but the init block overwrites it with the constructor argument; after that,
     * only unlock() can change it, and only to true.
     */
    var unlocked: Boolean = false
        private set

    var duration: Long = duration
        private set

    val tags: String?
    var hintUse: Int = hintUse
        private set

    /**
     * Like lastModified, this flag feeds equals and hashCode, so changing either while the object
     * is a HashSet element or HashMap key leaves it in the wrong bucket.
     */
    var deleteFlag: Boolean = deleteFlag
        private set

    init {
        this.workId = workId
        this.rawId = rawId
        this.name = name
        this.isDaily = isDaily
        this.dailyDateString = dailyDateString
        this.areaCount = areaCount
        this.shared = shared
        this.saved = saved
        this.lock = lock
        this.unlocked = unlocked
        this.mystery = mystery
        this.thumb = thumb
        this.zipUrl = zipUrl
        this.workPicPath = workPicPath
        this.ratio = ratio
        this.isFavorite = isFavorite
        this.progress = progress
        this.lastModified = lastModified
        this.duration = duration
        this.tags = tags
        this.hintUse = hintUse
        this.deleteFlag = deleteFlag
    }

    /**
     * Not a constructor parameter and not used in equality, hashing or toString; it defaults to
     * false and must be set after construction.
     */
    var isBuiltIn: Boolean = false


    /**
     * Also sets deleteFlag to true, so the reset object no longer equals its earlier state;
     * lastModified is left as it was.
     */
    fun resetProgress() {
        this.progress = 0
        this.duration = 0
        this.hintUse = 0
        this.deleteFlag = true
    }

    fun clearDeleteFlag() {
        deleteFlag = false
    }


    fun unlock() {
        unlocked = true
    }

    /**
     * Object.clone copies every field, isBuiltIn included; String fields are shared rather than
     * copied.
     */
    public override fun clone(): Work {
        return super.clone() as Work
    }

    /**
     * Example: with this.lastModified = 5 and other.lastModified = 10, the result is
     * 10.compareTo(5) = 1, so this sorts after other.
     */
    override fun compareTo(other: Work): Int {
        // most recently modified first
        return other.lastModified.compareTo(this.lastModified)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Work::class.java != other.javaClass) return false
        val work = other as Work
        // rawId, lastModified, flag to determine equals
        return rawId == work.rawId && lastModified == work.lastModified && deleteFlag == work.deleteFlag
    }

    // Only rawId, lastModified and deleteFlag take part in equality, so only they may take part
    // in the hash.
    override fun hashCode(): Int {
        // A null rawId contributes 0, which matches equals, where two null rawIds compare equal.
        var result = rawId?.hashCode() ?: 0
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + deleteFlag.hashCode()
        return result
    }

    override fun toString(): String {
        return "Work(workId=$workId, rawId=$rawId, name=$name, progress=$progress, lastModified=$lastModified, mystery=$mystery, ratio=$ratio, isFavorite=$isFavorite, thumb=$thumb, zipUrl=$zipUrl, workPicPath=$workPicPath, isDaily=$isDaily, dailyDateString=$dailyDateString, areaCount=$areaCount, shared=$shared, saved=$saved, lock=$lock, unlocked=$unlocked, duration=$duration, tags=$tags, hintUse=$hintUse, deleteFlag=$deleteFlag)"
    }
}
