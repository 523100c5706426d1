/*
 * Parses a link string of type and optional id parameters into a serializable pair of link type
 * and id.
 */
package com.mitadex.book.model

import android.text.TextUtils
import java.io.Serializable
import java.util.regex.Pattern

data class LinkObj(val linkType: String, val id: String) : Serializable {

    companion object {
        private val pattern: Pattern = Pattern.compile("type=(\\w+)&?(?:id=(\\w+))?")

        /**
         * Returns null for null input or when nothing matches. find() matches anywhere in the
         * string, so "x?type=book&id=42" gives (book, 42) and "type=book" gives (book, book).
         */
        fun parse(linkStr: String?): LinkObj? {
            linkStr ?: return null

            try {
                val matcher = pattern.matcher(linkStr)
                if (matcher.find()) {
                    val type = matcher.group(1)
                    var id: String? = matcher.group(2)
                    // Without an id the type doubles as the id.
                    if (TextUtils.isEmpty(id)) id = type
                    return LinkObj(type!!, id!!)
                }
            } catch (e: Throwable) {
            }
            return null
        }
    }
}
