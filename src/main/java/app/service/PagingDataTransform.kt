/*
 * Applies two lazy passes to a PagingData stream. When itemMap has entries, each item is first
 * replaced by the entry with the same id. Every item is then checked by PageItemFilter, which
 * drops nulls and hides finished works in column layout.
 */
package app.service

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.mitadex.book.model.RemotePageItem

class PagingDataTransform(
    private val service: ColorService,
    private val params: LibraryCategoryModel
) {

    fun transform(
        pages: PagingData<RemotePageItem>,
        itemMap: Map<String, RemotePageItem>
    ): PagingData<RemotePageItem> {
        var source = pages
        if (itemMap.isNotEmpty()) {
            // An empty map skips this pass; a null result keeps the original item.
            source = source.map { PageItemReplacer(itemMap).replace(it) ?: it }
        }
        val filter = PageItemFilter(service, params)
        return source.filter { filter.accept(it) }
    }

    // Hides finished works (progress >= 100) while the column layout is active.
    class PageItemFilter(
        private val service: ColorService,
        private val params: LibraryCategoryModel
    ) {

        fun accept(item: RemotePageItem?): Boolean {
            if (item == null) return false
            // Both conditions must hold; otherwise every non-null item passes.
            if (service.isColumnMode && params.header.linkObj?.linkType == "column") {
                // A missing work counts as progress 0 and is kept; for example, 100 is dropped and
                // 99 is kept.
                val progress = item.work?.progress ?: 0
                if (progress >= 100) {
                    return false
                }
            }
            return true
        }
    }

    // Swaps in the updated item with the same id, if there is one.
    class PageItemReplacer(
        private val value: Map<String, RemotePageItem>
    ) {

        fun replace(item: RemotePageItem?): RemotePageItem? {
            val id = item?.id
            // If there is no entry for the id, or the item is null, the item is returned
            // unchanged.
            return value[id] ?: item
        }
    }
}
