package app.book.list

import com.mitadex.book.model.PortalHeaderTag
import app.ui.CategoryHomeFragment
import t2.a_2

class PortalTagAdapter(fragment: CategoryHomeFragment) : a_2(fragment) {

    lateinit var tags: List<PortalHeaderTag>

    override fun getItemCount() = tags.size

    override fun getItemId(position: Int): Long {
        // getOrNull sends an out-of-range position to the position fallback.
        val tag = tags.getOrNull(position)
        return if (tag?.linkObj != null && tag.linkObj?.id != null) {
            // Ids are keyed on the link id first, then the title, then the position.
            tag.linkObj?.id.hashCode().toLong()
        } else if (tag?.title != null) {
            tag.title.hashCode().toLong()
        } else {
            position.toLong()
        }
    }

    // Whether an id produced by getItemId still belongs to one of the tags
    override fun d(hash: Long): Boolean {
        for ((index, tag) in tags.withIndex()) {
            val hashCode = if (tag.linkObj != null && tag.linkObj?.id != null) {
                tag.linkObj?.id.hashCode()
            } else {
                // Tags with neither key are checked against their position.
                tag.title?.hashCode() ?: index
            }
            if (hashCode.toLong() == hash) {
                return true
            }
        }
        return false
    }

}
