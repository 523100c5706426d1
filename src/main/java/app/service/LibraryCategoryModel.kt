/*
 * A category model whose pages come from one lazily built pager, with the current paging source
 * kept in pageCache so marking it stale can invalidate it.
 */
package app.service

import com.mitadex.book.model.PortalHeaderTag
import app.repository.PagingListSource

class LibraryCategoryModel(colorService: ColorService, header: PortalHeaderTag) :

    CategoryModel(colorService, header) {

    val pager by lazy {
        CategoryPagerFactory(this).invoke()
    }

    var pageCache: PagingListSource? = null

    override fun mapPageIndex(logical: Int): Int {
        // An empty model fetches logical page 1 as page 0: on a first load with no items, 1 maps
        // to 0; otherwise the index is unchanged.
        return if (logical == 1 && items.isEmpty()) 0 else logical
    }

    override fun onPageLoaded(loaded: Int) {
        if (loaded == 0) return
        if (loaded != 1) return

        items.isEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LibraryCategoryModel

        // Equality, like hashCode, depends only on the header's link id.
        if (header.getLinkId() != other.header.getLinkId()) return false
        return true
    }

    override fun hashCode(): Int {
        var result = header.getLinkId()?.hashCode() ?: 0
        result = 31 * result + false.hashCode()
        return result
    }

    override suspend fun markStale() {
        needsRefresh = true
        reset()
    }

    override fun reset() {
        if (pageCache != null) {
            // 仅在分页源尚未失效时使其失效
            pageCache?.takeIf { !it.invalid }?.invalidate()
        }
    }

}
