/*
 * Holds a nullable list of albums. Equality and hashing delegate to that list: two null lists are
 * equal, and a null list hashes to 0.
 */
package com.mitadex.book.model

class AlbumsData(data: ArrayList<AlbumItem>?) {
    private var data: List<AlbumItem>? = data

    fun getData(): List<AlbumItem>? {
        return data
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumsData) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AlbumsData(data=$data)"
    }
}
