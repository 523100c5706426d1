package app.repository

import androidx.lifecycle.MutableLiveData
import app.log.Logger
import app.service.ColorService
import app.util2.AppUtils
import com.mitadex.book.CustomApp
import com.mitadex.book.model.AlbumsData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumsList(
  private val colorService: ColorService,
) {

  /**
   * Built once at construction, so a later change to primaryLazy is not picked up.
   */
  private val albumsUrl =
      "%s/napi/coloring/v9/mobi/art/%s/all?%s".format(
        "https://app2.example",
        "album",
        colorService.config.primaryLazy.value
      )

  private val stopped: AtomicBoolean = AtomicBoolean(false)

  @Volatile
  private var cachedAlbumsJson: String? = null

  @Volatile
  private var lastRefreshTime = 0L
  private val refreshing = AtomicBoolean(false)

  lateinit var albumsLiveData: MutableLiveData<AlbumsData>
  val loadingLiveData = MutableLiveData(false)
  val errorLiveData = MutableLiveData<String?>(null)

  @Volatile
  var albums: AlbumsData = AlbumsData(ArrayList())
    private set

  init {
    colorService.appScope.launch(Dispatchers.IO) {
      load()
    }
  }

  fun autoRefresh() {
    val now = System.currentTimeMillis()
    val span = 1200_000L // 20 minutes
    // Allows one refresh per 20 minutes. The time is stored only on success, so a failed refresh
    // can be retried at once. The initial 0 lets the first call through.
    if (now - lastRefreshTime < span) {
      return
    }
    val application = CustomApp.instance
    if (!AppUtils.isNetworkConnected(application)) {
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
        albums = colorService.loadCachedAlbums(albumsUrl)
        // Set only after a successful cache read, so a failed read is retried by the next load()
        // and a successful one never runs again.
        stopped.set(true)
      }
    } catch (throwable: Throwable) {
      errorLiveData.postValue(throwable.message)
      Logger.e(TAG, "load from cache failed", throwable)
    }
  }

  private suspend fun refresh() {
    // Only one refresh runs at a time; concurrent callers return at once.
    if (!refreshing.compareAndSet(false, true)) {
      return
    }
    try {
      loadingLiveData.postValue(true)
      errorLiveData.postValue(null)
      withContext(Dispatchers.IO) {
        albums = colorService.fetchAlbums(albumsUrl)
      }
      lastRefreshTime = System.currentTimeMillis()
    } catch (throwable: Throwable) {
      errorLiveData.postValue(throwable.message)
      Logger.e(TAG, "album list refresh failed", throwable)
    } finally {
      // Reset in finally so a failed fetch does not block later refreshes.
      refreshing.set(false)
      loadingLiveData.postValue(false)
    }
  }

  companion object {
    const val TAG = "AlbumsList"
  }
}
