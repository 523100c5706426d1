/*
 * Keeps portal category data in memory and refreshes it from the network at most once per half
 * hour. refreshCategoriesIfNeeded loads the cached copy on the IO dispatcher, then refreshIfStale
 * checks age and connectivity before fetchCategories downloads the list for the configured tag and
 * hands the body to CategoryListSaver. An atomic loading flag lets one fetch run at a time.
 */
package app.repository

import android.content.Context
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.model.PortalData
import com.mitadex.book.model.PortalHeaderTag
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Singleton
import okhttp3.Response
import android.util.Log
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class PortalCategoryRepository(
    @ApplicationContext val appContext: Context,
    val config: DeviceConfigHolder,
) {

    var portalLiveData: MutableLiveData<PortalData>? = null

    @Volatile
    var lastFetchMillis: Long = 0L

    @Volatile
    var cachedTag: String? = null

    val loading = AtomicBoolean(false)

    // Skips the refresh when the last one is less than 30 minutes old or there is no network.
    suspend fun refreshIfStale() {
        // 30 * 60 * 1000 is 1,800,000 ms; lastFetchMillis starts at 0, so the first call passes
        // this check.
        if (System.currentTimeMillis() - lastFetchMillis < 30 * 60 * 1000L) return
        if (!app.util2.AppUtils.Helpers.isNetworkConnected(appContext)) return
        fetchCategories()
    }

    suspend fun refreshCategoriesIfNeeded() {
        if (!refreshing.get()) {
            withContext(Dispatchers.IO) { LoadFromCacheAction(this@PortalCategoryRepository).loadFromCache() }
        }
        refreshIfStale()
    }

    suspend fun fetchCategories() {
        // A concurrent caller that finds loading already true returns at once instead of waiting.
        if (!loading.compareAndSet(false, true)) return
        loading.set(true)
        val tag: String = config.secondaryLazy.value
        try {
            val coroutine = FetchPortalResponseCoroutine(tag)
            val response: Response = coroutine.fetch()
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    val saver = CategoryListSaver(this, body)
                    withContext(Dispatchers.IO) { saver.store() }
                    // The fetch time is recorded only after a body was stored, so failures leave
                    // the next refreshIfStale free to retry.
                    lastFetchMillis = System.currentTimeMillis()
                }
            } else {
                response.close()
            }
        } catch (e: Throwable) {
            Log.e("PortalList", "category refresh failed", e)
        } finally {
            loading.set(false)
        }
    }

    val refreshing = AtomicBoolean(false)

    /**
     * Until data is loaded, the header offers just the Latest and Hot tags.
     */
    @Volatile
    var portalData = PortalData(null).apply {
        header = arrayListOf(
            PortalHeaderTag.create("Latest", "latest", "column"),
            PortalHeaderTag.create("Hot", "data_good", "column"),
        )
    }
}
