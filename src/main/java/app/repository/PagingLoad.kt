package app.repository

import androidx.paging.PagingSource.LoadResult
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.delay

internal class PagingLoad(
    private val source: PagingListSource,
    private val page: Int,
    private val startTime: Long,
) {
    suspend fun load(): LoadResult.Page<Int, RemotePageItem> {
        val pageItems: MutableList<RemotePageItem> = ArrayList<RemotePageItem>()
        val loadedItems = source.portalRepository.loadPages(page)

        // A null or empty first page throws; PagingListSource turns this into LoadResult.Error.
        // An empty later page is the end of the list.
        if (loadedItems == null || (page == 0 && loadedItems.isEmpty())) {
            throw Exception("Fail get pageItems")
        }

        pageItems.addAll(loadedItems)

        // Each page takes at least 300 ms
        val duration = System.currentTimeMillis() - startTime
        if (duration < 300L) {
            delay(300L - duration)
        }

        // Page 0 is the first page and has no previous key.
        val prevKey = if ((page == 0)) null else page - 1
        // Album and collection links never ask for a next page; a null nextKey ends paging.
        val nextKey = if ((source.portalRepository.getLink().linkType != "album") &&
            (source.portalRepository.getLink().linkType != "collection") &&
            !pageItems.isEmpty()
        ) {
            page + 1
        } else null

        return LoadResult.Page<Int, RemotePageItem>(pageItems, prevKey, nextKey)
    }
}
