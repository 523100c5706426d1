/*
 * Header tag with a title. Its raw link string is parsed on request into linkObj, which supplies
 * the tag's id.
 */
package com.mitadex.book.model

data class PortalHeaderTag(
    val title: String? = null,
    private val link: String? = null,
    var linkObj : LinkObj? = null
) {

    fun getLinkId() = linkObj?.id

    /**
     * A null link leaves linkObj unchanged, while an unparsable link sets it to null.
     */
    fun resolveLinkObj() {
        link?.let {
            linkObj = LinkObj.parse(link)
        }
    }

    override fun toString(): String {
        return "PortalHeaderTag:(id:${System.identityHashCode(this)}, title:$title, linkObj:$linkObj)"
    }

    companion object {
        fun create(title: String, id: String, linkType: String): PortalHeaderTag {
            return PortalHeaderTag(title, linkObj = LinkObj(linkType, id))
        }
    }
}
