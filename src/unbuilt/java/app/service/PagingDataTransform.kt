package app.service

import com.mitadex.book.model.RemotePageItem
import x1.f2_2
import x1.g2_2
import x1.r2_2
import x1.s2_2

class PagingDataTransform(
    private val service: ColorService,
    private val params: LibraryCategoryModel
) {

    fun transform(
        pages: g2_2<RemotePageItem?>,
        itemMap: Map<String, RemotePageItem>
    ): g2_2<RemotePageItem?> {
        var source = pages
        // With an empty map no item could be swapped, so the replacement step is skipped.
        if (itemMap.isNotEmpty()) {
            source = r2_2.a(source, PageItemReplacer(itemMap)::replace)
        }
        val filter = PageItemFilter(service, params)
        // Filtering runs on the replaced items, so an updated item's progress decides whether it
        // is hidden.
        val flow = s2_2(source.a, filter::accept)
        return g2_2(flow, source.b, source.c, f2_2.a)
    }

    // Hides finished works (progress >= 100) while the column layout is active.
    class PageItemFilter(
        private val service: ColorService,
        private val params: LibraryCategoryModel
    ) {

        fun accept(item: RemotePageItem?): Boolean {
            // Null items are always dropped.
            if (item == null) return false
            if (service.isColumnMode && params.header.type == "column") {
                // A work with no progress counts as 0 and stays visible.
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
            // A null item or an id missing from the map gives back the item unchanged.
            return value[id] ?: item
        }
    }
}
