/*
 * Swaps the page inside each non-header DailyItem for the newer copy stored under its id in
 * remotePageItems. Headers, items without a page, and ids missing from the map pass through
 * unchanged.
 */
package app.service

import androidx.paging.PagingData
import androidx.paging.map
import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.RemotePageItem

// 用 remotePageItems 中的最新数据替换 DailyItem 里的 page
class DailyPagingTransform(
    private val pagingData: PagingData<DailyItem>,
    private val remotePageItems: Map<String, RemotePageItem>,
) {
    suspend operator fun invoke(): PagingData<DailyItem> {
        // An empty map returns the original PagingData and skips the mapping step entirely.
        if (remotePageItems.isEmpty()) return pagingData
        return pagingData.map { dailyItem ->
            if (dailyItem.isHeader) return@map dailyItem
            val infoItem = dailyItem.remotePageItem ?: return@map dailyItem
            if (remotePageItems.containsKey(infoItem.id)) {
                DailyItem.withRemotePageItem(dailyItem, remotePageItems[infoItem.id])
            } else {
                dailyItem
            }
        }
    }
}
