/*
 * Parses an HTTP response body into page items, picking the parser by the model's link type, keeps
 * at most the first 100 and replaces the model's items with them. An empty result returns early
 * and leaves the model untouched. Parse errors are not caught here and the stopped flag is not
 * set.
 */
package app.service

import com.mitadex.book.model.AlbumDetailData
import com.mitadex.book.model.RemoteData
import com.mitadex.book.model.RemotePageItem
import okhttp3.ResponseBody

class StaleCacheBodyParser(
    private val body: ResponseBody,
    private val model: CategoryModel
) {
    suspend fun parse(): List<RemotePageItem> {
        val parsedItems = body.byteStream().bufferedReader().use { reader ->
            when (model.getLink().linkType) {
                "collection", "album" -> AlbumDetailData.parseItems(reader)
                "column", "daily" -> RemoteData.parseItems(reader)
                else -> ArrayList()
            }
        }

        if (parsedItems.isEmpty()) return emptyList()

        val finalItems = if (parsedItems.size > 100) {
            parsedItems.take(100)
        } else {
            parsedItems
        }

        model.updateItemStatus(finalItems)
        model.items.clear()
        model.items.addAll(finalItems)
        return finalItems
    }
}
