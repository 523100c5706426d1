/*
 * Pages daily items from a DailyCategoryModel for the Paging library. Each page of dated remote
 * items becomes a flat list in which today's entry is flagged and the other entries are grouped
 * under month header rows. The repository must be assigned before load runs. Its lastYear and
 * lastMonth carry the month of the last grouped item from one page to the next, so a month split
 * across pages gets only one header. A refresh resets them. Failed loads are padded to at least
 * three seconds before the error is returned.
 */
package app.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.service.DailyCategoryModel
import com.mitadex.book.model.DailyItem
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class DailyPagingSource : PagingSource<Int, DailyItem>() {
    /**
     * Must be assigned before the first load, otherwise access throws.
     */
    lateinit var repository: DailyCategoryModel

    override fun getRefreshKey(state: PagingState<Int, DailyItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Adding one to the previous key or subtracting one from the next key both give the
            // index of the page nearest the anchor.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DailyItem> {
        // A null key means the initial load, which is page 0.
        val pageIndex = params.key ?: 0
        val start = System.currentTimeMillis()

        return try {
            withContext(Dispatchers.IO) {
                val dataList = repository.loadPages(pageIndex)

                if (!dataList.isNullOrEmpty()) {
                    val isRefresh = pageIndex == 0
                    var latestDayInserted = false

                    val todayCal = java.util.Calendar.getInstance()
                    // This is compared with the key built below from each item's date, so both
                    // must use the same encoding.
                    val todayKey = DailyCategoryModel.dayKey(java.util.Date(), todayCal)

                    var lastYear = if (isRefresh) -1 else repository.lastYear
                    var lastMonth = if (isRefresh) -1 else repository.lastMonth

                    val items = ArrayList<DailyItem>()
                    val cal = Calendar.getInstance()

                    for (pageItem in dataList) {
                        val date = pageItem.dailyDate ?: continue

                        cal.time = date
                        val year = cal.get(Calendar.YEAR)
                        val month = cal.get(Calendar.MONTH)
                        val day = cal.get(Calendar.DAY_OF_MONTH)

                        // Builds a yyyymmdd number with Calendar's zero-based month shifted up by
                        // one; for example, month index 2 and day 5 give year*10000 + 305.
                        val key = year * 10000 + (month + 1) * 100 + day

                        // Items dated after today are dropped.
                        if (key <= todayKey) {
                            // Only the first item for today becomes the highlighted entry, with no
                            // header. It does not update lastYear or lastMonth, so the next item
                            // still gets a header for its month.
                            if (!latestDayInserted && key == todayKey) {
                                items.add(
                                    DailyItem(
                                        pageItem,
                                        year,
                                        month,
                                        day,
                                        false,
                                        true
                                    )
                                )
                                latestDayInserted = true
                            } else {
                                if (year != lastYear || month != lastMonth) {
                                    // A header row has no page item, day 0, and the header flag
                                    // set.
                                    items.add(DailyItem(null, year, month, 0, true, false))
                                }
                                items.add(
                                    DailyItem(
                                        pageItem,
                                        year,
                                        month,
                                        day,
                                        false,
                                        false
                                    )
                                )
                                lastMonth = month
                                lastYear = year
                            }
                        }
                    }

                    // Saved so that the next page continues grouping from where this one stopped.
                    repository.lastYear = lastYear
                    repository.lastMonth = lastMonth

                    LoadResult.Page(
                        data = items,
                        prevKey = if (pageIndex == 0) null else pageIndex - 1,
                        nextKey = if (dataList.size < params.loadSize) null else pageIndex + 1
                    )
                } else {
                    if (pageIndex == 0) {
                        // An empty first page is reported as an error, while an empty later page
                        // just ends paging.
                        throw Exception("Empty initial data")
                    } else {
                        LoadResult.Page(emptyList(), null, null)
                    }
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that it stops the coroutine instead of becoming an error
            // result.
            if (e is CancellationException) throw e

            val duration = System.currentTimeMillis() - start
            // For example, a load that fails after 800 ms waits another 2200 ms.
            if (duration < 3000) delay(3000 - duration)
            LoadResult.Error(e)
        }
    }
}
