/*
 * Parses a cached JSON file into page items for a CategoryModel, picking the parser by the model's
 * link type. It keeps at most 100 items, replaces the model's items and marks the model stopped.
 * Any exception, including a truncated file, deletes the file and returns an empty list.
 */
package app.service

import com.google.gson.JsonParseException
import com.mitadex.book.model.AlbumDetailData
import com.mitadex.book.model.RemoteData
import com.mitadex.book.model.RemotePageItem
import java.io.File

class ParseFileStreamingCoroutine(
    private val model: CategoryModel,
    private val file: File
) {
    suspend fun run(): List<RemotePageItem> {
        try {
            // A complete JSON document ends in a closing brace or bracket. Any other final
            // non-blank character is treated as a download that was cut off.
            val lastChar = model.lastNonBlankChar(file)
            if (lastChar != '}' && lastChar != ']') {
                throw JsonParseException("File is truncated by network error.")
            }

            val parsedItems = file.bufferedReader().use { reader ->
                when (model.getLink().linkType) {
                    "collection", "album" -> AlbumDetailData.parseItems(reader)
                    "column", "daily" -> RemoteData.parseItems(reader)
                    else -> ArrayList()
                }
            }

            if (parsedItems.isEmpty()) return emptyList()

            val updateItemOrCacheIf = parsedItems
            val itemLimit = 100

            // For example, 250 parsed items are cut to the first 100, while 40 are kept as they
            // are.
            val finalItems = if (updateItemOrCacheIf.size > itemLimit) {
                updateItemOrCacheIf.take(itemLimit)
            } else {
                updateItemOrCacheIf
            }

            model.updateItemStatus(finalItems)
            model.items.clear()
            model.items.addAll(finalItems)
            model.stopped.set(true)

            return finalItems

        } catch (e: Exception) {
            if (file.exists()) {
                file.delete()
            }
            return emptyList()
        }
    }
}
