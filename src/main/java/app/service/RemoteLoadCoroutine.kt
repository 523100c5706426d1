/*
 * Turns a fetched page body into items. Page 0 is streamed into a ".tmp" file beside the model's
 * cache file, parsed on the IO dispatcher and renamed over the cache file only when parsing
 * succeeds. Without direct write, an MD5 of the bytes is first compared with model.pageKey. Other
 * pages are parsed in memory by link type.
 */
package app.service

import com.google.gson.JsonParseException
import com.mitadex.book.model.AlbumDetailData
import com.mitadex.book.model.RemoteData
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.security.DigestInputStream
import java.security.MessageDigest

class RemoteLoadCoroutine(
    private val pageIndex: Int,
    private val model: CategoryModel,
    private val useDirectWrite: Boolean,
    private val body: ResponseBody,
) {

    suspend fun run(): List<RemotePageItem> {
        // Only the first page is persisted to the cache file; later pages are never written to
        // disk.
        if (pageIndex == 0) {
            val targetFile = model.getCacheFile()
            val tempFile = File("${targetFile.absolutePath}.tmp")

            if (useDirectWrite) {
                body.byteStream().use { inputStream ->
                    FileOutputStream(tempFile).use { fileOutputStream ->
                        inputStream.copyTo(fileOutputStream, DEFAULT_BUFFER_SIZE)
                    }
                }

                // 在 IO 线程解析临时文件
                val parsedItems = withContext(Dispatchers.IO) {
                    ParseFileStreamingCoroutine(model, tempFile).run()
                }

                // An empty parse or a failed rename discards the temp file and yields an empty
                // list, leaving the cache file untouched.
                if (parsedItems.isNotEmpty() && tempFile.renameTo(targetFile)) {
                    model.lastLoadTime = System.currentTimeMillis()
                    return parsedItems
                } else {
                    tempFile.delete()
                    return emptyList()
                }
            }

            // 传统模式：下载 -> Checksum -> 比较 -> 缓存
            val digest = MessageDigest.getInstance("MD5")
            body.byteStream().use { inputStream ->
                DigestInputStream(inputStream, digest).use { digestStream ->
                    FileOutputStream(tempFile).use { fileOutputStream ->
                        digestStream.copyTo(fileOutputStream, DEFAULT_BUFFER_SIZE)
                    }
                }
            }

            // Each byte is masked to 0..255 and printed as two lowercase hex digits, so byte -1
            // becomes "ff" and the 16-byte digest becomes a 32-character key.
            val newChecksum = digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xFF) }
            val previousItems = model.items
            // Same bytes as last time with items already loaded: the current list is returned
            // without parsing.
            if (newChecksum == model.pageKey && previousItems.isNotEmpty()) {
                tempFile.delete()
                return previousItems
            }

            // The list copy and the key are saved before parsing so the failed-rename path can put
            // both back.
            val previousItemsSnapshot = ArrayList(previousItems)
            val previousChecksum = model.pageKey

            val parsedItems = withContext(Dispatchers.IO) {
                ParseFileStreamingCoroutine(model, tempFile).run()
            }

            // Unlike direct-write mode, an empty result here is thrown as a parse error.
            if (parsedItems.isEmpty()) {
                tempFile.delete()
                throw JsonParseException("Parsed empty list from network response.")
            }

            model.pageKey = newChecksum

            if (tempFile.renameTo(targetFile)) {
                model.lastLoadTime = System.currentTimeMillis()
                // On success reset() runs on the main thread, invalidating the current paging
                // source so the pager reloads.
                withContext(Dispatchers.Main) {
                    model.reset()
                }
                return parsedItems
            } else {
                tempFile.delete()
                // Rename failed: the model's list and key are restored to their pre-parse values.
                previousItems.clear()
                previousItems.addAll(previousItemsSnapshot)
                model.pageKey = previousChecksum
                return previousItemsSnapshot
            }
        } else {
            // Unknown link types give an empty list, which returns empty without calling
            // updateItemStatus.
            val result = BufferedReader(InputStreamReader(body.byteStream(), Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { reader ->
                when (model.getLink().linkType) {
                    "collection", "album" -> AlbumDetailData.parseItems(reader)
                    "column", "daily" -> RemoteData.parseItems(reader)
                    else -> ArrayList()
                }
            }
            if (result.isNotEmpty()) {
                withContext(Dispatchers.Default) {
                    model.updateItemStatus(result)
                }
                return result
            } else {
                return emptyList()
            }
        }
    }
}
