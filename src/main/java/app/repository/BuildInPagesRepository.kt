/*
 * Loads a bundled JSON list of page items from the app's assets on an IO thread, keeps it in
 * memory, and serves copies filtered by tag. Until loadBuildInPages has succeeded once,
 * getPagesByTag returns an empty list. A later failed load keeps the previous list. The cached
 * list is replaced as a whole through a volatile field, so readers see either the old list or the
 * new one.
 */
package app.repository

import android.content.Context
import android.util.Log
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.RemoteData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class BuildInPagesRepository(
    @ApplicationContext private val context: Context
) {
    /**
     * Volatile so that a list set on the IO thread is visible to callers on other threads; null
     * means nothing has loaded yet.
     */
    @Volatile
    private var pages: ArrayList<RemotePageItem>? = null

    suspend fun loadBuildInPages() {
        try {
            withContext(Dispatchers.IO) {
                // A missing or unreadable asset leaves the current pages unchanged
                val items = try {
                    context.assets.open("build_in_pages/list.json").bufferedReader().use { reader ->
                        RemoteData.parseItems(reader)
                    }
                } catch (e: Exception) {
                    null
                }
                if (items != null) {
                    pages = items
                    Log.d("BuildInPages", "Build-in pages loaded: ${items.size}")
                }
            }
        } catch (t: Throwable) {
            Log.e("BuildInPages", "load build-in pages failed.", t)
        }
    }

    /**
     * A null tag or "latest" returns every item, and any other tag returns only items whose tags
     * contain it. Each call builds a new list, so callers can change it without touching the
     * cache.
     */
    fun getPagesByTag(tag: String?): ArrayList<RemotePageItem> {
        val result = ArrayList<RemotePageItem>()
        val current = pages ?: return result
        if (tag == null || tag == "latest") {
            result.addAll(current)
            return result
        }
        for (item in current) {
            val tags = item.tags
            if (tags != null && tags.contains(tag)) {
                result.add(item)
            }
        }
        return result
    }
}
