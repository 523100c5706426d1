/*
 * Keeps one album or collection list: construction starts a background load that restores the list
 * from its cache and then asks for a network refresh. autoRefresh allows a refresh only while
 * connected and at most once per 20 minutes after the last success. refresh lets one run through
 * at a time and reports progress and errors through loadingLiveData and errorLiveData.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import android.util.Log
import app.service.ColorService
import app.util2.AppUtils
import com.mitadex.book.model.AlbumsData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumsList(
  private val colorService: ColorService,
  /** "album" or "collection": the list served at /art/<type>/all, cached as page-list/<type>. */
  val albumsType: String = "album",
) {

  /**
   * Built from the constructor arguments when the object is created, before the init block runs,
   * so the launched load can already use it.
   */
  val albumsUrl =
      "%s/napi/coloring/v9/mobi/art/%s/all?%s".format(
        "https://app2.example",
        albumsType,
        colorService.config.primaryLazy.value
      )

  val stopped: AtomicBoolean = AtomicBoolean(false)

  @Volatile
  var cachedAlbumsJson: String? = null

  @Volatile
  private var lastRefreshTime = 0L
  private val refreshing = AtomicBoolean(false)

  var albumsLiveData: MutableLiveData<AlbumsData>? = null
  val loadingLiveData = MutableLiveData(false)
  val errorLiveData = MutableLiveData<String?>(null)

  @Volatile
  var albums: AlbumsData = AlbumsData(ArrayList())

  /**
   * Must stay below the property declarations: initializers run in order, so moving it up could
   * let the launched load run against fields not yet set.
   */
  init {
    colorService.appScope.launch(Dispatchers.IO) {
      load()
    }
  }

  fun autoRefresh() {
    val now = System.currentTimeMillis()
    val span = 1200_000L // 20 minutes
    // lastRefreshTime starts at 0 and is only set by a successful refresh, so the first call
    // passes, a failed refresh is tried again on the next call, and a call 600000 ms after a
    // success returns here.
    if (now - lastRefreshTime < span) {
      return
    }
    if (!AppUtils.Helpers.isNetworkConnected(colorService.appContext)) {
      return
    }
    colorService.appScope.launch(Dispatchers.IO) {
      refresh()
    }
  }

  suspend fun load() {
    if (!stopped.get()) {
      loadFromCache()
    }
    autoRefresh()
  }

  private suspend fun loadFromCache() {
    if (stopped.get()) {
      return
    }
    try {
      withContext(Dispatchers.IO) {
        // Sets stopped only after a successful parse, so a failed read is retried by the next
        // load() and a successful one never runs again.
        LoadAlbumsFromCache(this@AlbumsList).run()
      }
    } catch (throwable: Throwable) {
      errorLiveData.postValue(throwable.message)
      Log.e(TAG, "load from cache failed", throwable)
    }
  }

  suspend fun refresh() {
    // A second caller returns at once instead of waiting for the running refresh, and the finally
    // block clears the flag even when the refresh throws.
    if (!refreshing.compareAndSet(false, true)) {
      return
    }
    try {
      loadingLiveData.postValue(true)
      errorLiveData.postValue(null)
      withContext(Dispatchers.IO) {
        RefreshAlbumsAction(this@AlbumsList).run()
      }
      lastRefreshTime = System.currentTimeMillis()
    } catch (throwable: Throwable) {
      errorLiveData.postValue(throwable.message)
      Log.e(TAG, "album list refresh failed", throwable)
    } finally {
      refreshing.set(false)
      loadingLiveData.postValue(false)
    }
  }

  companion object {
    const val TAG = "AlbumsList"
  }
}
