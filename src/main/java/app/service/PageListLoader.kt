/*
 * Loads the item list for one portal category by combining a local cache file, an HTTP fetch and a
 * stale-cache fallback. CategoryModel holds the shared state: items, lastLoadTime, needsRefresh
 * and a loading flag that blocks overlapping fetches. loadPages is the entry point. For page 0 it
 * takes a mutex, fills items from the cache file, then refetches either in the foreground when
 * empty or in the background when items exist. Other pages go straight to fetchPageList, and page
 * 0 results are merged with built-in pages by preProcessList.
 */
package app.service

import android.util.Log
import app.util2.OutputFiles
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

open class CategoryModel(val colorService: ColorService, val header: PortalHeaderTag) {
    var pageKey: String? = null
    var lastLoadTime: Long = 0
    private var finished = false
    val items = ArrayList<RemotePageItem>()
    var needsRefresh = true
    private val loading = AtomicBoolean(false)
    val stopped = AtomicBoolean(false)
    private val mutex = Mutex()

    /**
     * Scans backward over at most the last 50 bytes, skipping whitespace, and returns the first
     * other byte as a char. A file ending in "]\n  " gives ']'. It returns null for a missing or
     * empty file, an all-whitespace window, or any exception.
     */
    fun lastNonBlankChar(file: File): Char? {
        if (!file.exists() || file.length() == 0L) return null
        return try {
            RandomAccessFile(file, "r").use { raf ->
                var pos = file.length() - 1
                // For a 1000-byte file this checks positions 950 to 999, and for a 30-byte file it
                // checks the whole file.
                val min = max(0L, file.length() - 50)
                while (pos >= min) {
                    raf.seek(pos)
                    val b = raf.read()
                    if (b == -1) break
                    val char = b.toChar()
                    return if (char.isWhitespace()) {
                        pos--
                        continue
                    } else char
                }
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getCacheFile(): File {
        val dir = OutputFiles.getSubDir("cache", "page-list")
        val link = getLink()
        return File(dir, "${link.linkType}_${link.id}")
    }

    /**
     * Throws NullPointerException when the header has no linkObj, and getCacheFile depends on this
     * call.
     */
    fun getLink(): LinkObj = header.linkObj!!

    /**
     * loadPages treats only a mapped value of 0 as the first page, so subclasses control which
     * requests reach the cached list.
     */
    protected open fun mapPageIndex(page: Int): Int = page

    open fun reset() {}

    private suspend fun loadFromLocal() {
        if (stopped.get()) return
        if (items.isNotEmpty()) return
        try {
            withContext(Dispatchers.IO) {
                ParseFileStreamingCoroutine(this@CategoryModel, getCacheFile()).run()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not swallowed by the Throwable handler below.
            throw e
        } catch (t: Throwable) {
            // Deletes an unreadable cache file so the next load does not fail on it again.
            getCacheFile().delete()
            Log.e("CategoryModel", "load from local failed", t)
        }
    }

    suspend fun loadPages(page: Int): List<RemotePageItem> {
        val realPage = mapPageIndex(page)
        // Receives the unmapped page number.
        onPageLoaded(page)
        if (realPage != 0) {
            return fetchPageList(true, realPage)
        }
        // Serializes page-0 loads so the local read and the refresh decision are not run twice at
        // once.
        mutex.withLock {
            if (items.isEmpty()) loadFromLocal()
            val service = this
            // needsRefresh is consumed here, and only markStale sets it again.
            val refresh = if (service.needsRefresh) {
                service.needsRefresh = false
                true
            } else {
                false
            }
            // 3600_000 ms is one hour, so a refetch happens when it is forced, when nothing is
            // held, or when the data is older than an hour.
            if (refresh || service.items.isEmpty() || System.currentTimeMillis() - service.lastLoadTime > 3600_000L) {
                if (service.items.isNotEmpty()) {
                    // With items already present, the fetch runs on appScope and the caller gets
                    // the current items at once. When items is empty, the caller waits for the
                    // fetch.
                    colorService.appScope.launch { fetchPageList(refresh, 0) }
                } else {
                    fetchPageList(refresh, 0)
                }
            }
        }
        // Copies items so the returned list does not change when items is later modified.
        val list = ArrayList(items)
        return if (page == 0) list.preProcessList() else list
    }

    /**
     * A response served only from cache, with no network response, counts as not modified, as does
     * a network 304.
     */
    private fun Response.isNotModified() = if (networkResponse == null && cacheResponse != null) true
    else networkResponse?.code == 304

    /**
     * Returns null for a null link or an unknown linkType. The collection and album URLs carry no
     * page number.
     */
    private fun buildUrl(obj: LinkObj?, page: Int): String? { return when (obj?.linkType ?: return null) {
        "column" -> String.format(
            "%s/napi/number/v9_4/list/art/content?column=%s&%s&page=%d&size=%d&group=%s",
            BASE_URL,
            obj.id,
            colorService.config.primaryLazy.value,
            page,
            PAGE_SIZE,
            colorService.remoteConfig.getRemoteConfig()?.getString("content_group") ?: "builtin"
        )
        "daily" -> String.format(
            "%s/napi/coloring/v9_3/mobi/art/daily?%s&page=%d&size=%d",
            BASE_URL,
            colorService.config.primaryLazy.value,
            page,
            PAGE_SIZE
        )
        "collection", "album" -> "${BASE_URL}/napi/coloring/v9_3/mobi/${obj.linkType}/${obj.id}?${colorService.config.primaryLazy.value}"
        else -> null
    } }

    /**
     * Only page 0 has a stored copy, so other pages fall back to an empty list.
     */
    private fun itemsFor(page: Int) = if (page == 0) items else emptyList()

    private suspend fun fetchPageList(force: Boolean, page: Int): List<RemotePageItem> {
        if (!force && items.isNotEmpty() && System.currentTimeMillis() - lastLoadTime <= 3600_000L) return items
        // Only one fetch runs at a time, and concurrent callers get the held items for page 0 or
        // an empty list.
        if (!loading.compareAndSet(false, true)) return itemsFor(page)
        val finalUrl = buildUrl(header.linkObj, page)
        if (finalUrl == null) {
            // Cleared here because the finally block below has not been entered yet.
            loading.set(false)
            return itemsFor(page)
        }
        try {
            val request = Request.Builder().url(finalUrl)
            if (force) request.cacheControl(CacheControl.FORCE_NETWORK)
            return withContext(Dispatchers.IO) {
                FetchResponseCoroutine(request).run()
            }.use { response ->
                val isNo304 = response.isNotModified()
                // When the response is not modified and items are held, only the timestamp is
                // renewed.
                if (isNo304 && items.isNotEmpty()) {
                    lastLoadTime = System.currentTimeMillis()
                    return run {
                        items
                    }
                }
                val body = response.body
                if (response.isSuccessful && body != null) {
                    return withContext(Dispatchers.IO) {
                        RemoteLoadCoroutine(page, this@CategoryModel, isNo304, body).run()
                    }
                }
                return run {
                    val content = itemsFor(page)
                    return@run content
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Fall back to the cached response while still marked as loading.
            return if (page == 0 && items.isEmpty()) fetchFromCache(finalUrl) else itemsFor(page)
        } finally {
            // Runs on every exit, including cancellation, so later fetches are not blocked.
            loading.set(false)
        }
    }

    private suspend fun fetchFromCache(url: String): List<RemotePageItem> {
        try {
            // With FORCE_CACHE, OkHttp answers from the cache only and returns 504 when nothing is
            // cached, which the check below treats as empty.
            val request = Request.Builder().url(url).cacheControl(CacheControl.FORCE_CACHE).build()
            return withContext(Dispatchers.IO) {
                StaleResponseFetcher(request).fetch()
            }.use { response ->
                if (response.code == 504 || !response.isSuccessful) return emptyList()
                return response.body?.let { withContext(Dispatchers.IO) { StaleCacheBodyParser(it, this@CategoryModel).parse() } } ?: emptyList()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return emptyList()
        }
    }

    /**
     * Sets each item's work and unlocked state from the storages.
     */
    suspend fun updateItemStatus(list: List<RemotePageItem>?) {
        if (list == null || list.isEmpty()) return
        for (item in list) {
            item.work = colorService.workStorage.getWork(item.id)
            item.unlocked = colorService.unlockStorage.unlockCache.containsKey(item.id)
        }
    }

    private suspend fun ArrayList<RemotePageItem>.preProcessList(): List<RemotePageItem> {
        // Built-in pages are merged only when the list is empty or content_group is "builtin".
        if (isNotEmpty() && (colorService.remoteConfig.getRemoteConfig()?.getString("content_group") ?: "builtin") != "builtin") return this
        try {
            val source = colorService.buildInPages.getPagesByTag(header.getLinkId())
            if (source.isEmpty()) return this
            // maxPages is clamped at 0, and values above 10 leave the list unchanged.
            val pages = max(colorService.deviceConfig.maxPages, 0.0).toInt()
            if (pages > 10) return this
            val sourceIds = HashMap<String, Boolean>()
            for (item in source) {
                sourceIds[item.id] = true
            }
            // Removes items whose ids match built-in ones so the inserted source does not
            // duplicate them.
            removeAll { it.id in sourceIds }
            // With pages = 2 and 30 items the source goes in at index 16. With 10 items it goes in
            // at index 10, the end.
            val index = min(pages * 8, this.size)
            updateItemStatus(source)
            addAll(index, source)
            return this
        } catch (e: Exception) {
            Log.e("CategoryModel", "preProcessList failed", e)
            return this
        }
    }

    open suspend fun markStale() {
        // Makes the next page-0 loadPages force a network fetch.
        needsRefresh = true
    }

    protected open fun onPageLoaded(page: Int) {
        // no op.
    }

    private companion object {
        private const val BASE_URL = "https://app2.service.example"
        private const val PAGE_SIZE = 100
    }
}
