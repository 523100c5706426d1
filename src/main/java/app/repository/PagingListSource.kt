/*
 * Paging source whose keys are page numbers starting at 0. Each load runs PagingLoad on the IO
 * dispatcher and turns any failure into LoadResult.Error. portalRepository is lateinit and must be
 * assigned before the first load.
 */
package app.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.service.LibraryCategoryModel
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

public class PagingListSource : PagingSource<Int, RemotePageItem>() {
    public lateinit var portalRepository: LibraryCategoryModel

    override fun getRefreshKey(state: PagingState<Int, RemotePageItem>): Int? {
        val anchorPosition = state.anchorPosition
        if (anchorPosition != null) {
            val anchorPage = state.closestPageToPosition(anchorPosition)
            if (anchorPage?.prevKey != null) {
                // Refresh restarts at the anchor's own page: a prevKey of 2 gives page 3, and a
                // nextKey of 1 gives page 0.
                return anchorPage.prevKey!! + 1
            } else if (anchorPage?.nextKey != null) {
                return anchorPage.nextKey!! - 1
            }
        }
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RemotePageItem> {
        // A null key means the initial load, which starts at page 0.
        val page = params.key ?: 0

        val link = portalRepository.header

        val startTime = System.currentTimeMillis()
        try {
            val pagingLoad = PagingLoad(
                this, page, startTime
            )
            // Any throwable from the load, an empty first page included, falls to the catch below.
            return withContext(Dispatchers.IO) { pagingLoad.load() }
        } catch (e: Throwable) {
            // A failed load reports its error no sooner than 3 s after it started
            val duration = System.currentTimeMillis() - startTime
            if (duration < 3000L) {
                // Example: a failure after 1,200 ms waits another 1,800 ms before returning.
                delay(3000L - duration)
            }

            return LoadResult.Error(e)
        }
    }
}
