/*
 * Holds app-wide colouring state as a singleton: the latest page items by id, the last changed id,
 * and a cache of category pagers keyed by LinkObj. The work and unlock listeners push changed
 * items into pagingState and post an id to currentLiveData. initData loads the portal pagers on
 * the IO dispatcher, then runs lifecycle setup on Main, then registers for connectivity changes,
 * and only logs any failure.
 */
package app.service

import android.content.Context
import androidx.lifecycle.MutableLiveData
import android.util.Log
import app.analytics.Analytics
import app.repository.AlbumsList
import app.repository.AppSettingsRepository
import app.repository.BuildInPagesRepository
import app.repository.DownloadManager
import app.repository.PortalCategoryRepository
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.util2.DeviceConfig
import app.util2.HttpClients
import app.util2.NetworkMonitor
import app.util2.RemoteConfigHolder
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ColorService @Inject constructor(
    @ApplicationContext val appContext: Context,
    val appScope: CoroutineScope,
    val deviceConfig: DeviceConfig,
    val appStatus: NetworkMonitor,
    val config: DeviceConfigHolder,
    val settingsRepository: AppSettingsRepository,
    val workStorage: WorkStorage,
    val unlockStorage: UnlockStorage,
    val buildInPages: BuildInPagesRepository,
    val portalList: PortalCategoryRepository,
    val remoteConfig: RemoteConfigHolder,
    downloadManager: DownloadManager,
) {

    private val lock = Mutex()
    /**
     * Each update swaps in a new map instead of changing the old one, so a collector always holds
     * a whole snapshot, and a repeated id keeps only the newest item.
     */
    val pagingState = MutableStateFlow<Map<String, RemotePageItem>>(emptyMap())
    val dailyItemsLiveData = MutableLiveData<List<LibraryCategoryModel>>(emptyList())

    /**
     * The work listener posts work.rawId here, while the unlock listener posts the page id.
     */
    val currentLiveData = MutableLiveData<String?>(null)

    var refreshPending = false

    /** The "hide finished pages" setting: finished works leave the column lists. */
    var isColumnMode = false

    /**
     * key 为 PortalHeaderTag 的 LinkObj
     * value 内含缓存功能，下次再取 key 到 value 会直接返回
     */
    private val portalPagers = linkedMapOf<LinkObj, CategoryModel>()

    init {
        // 创建后未保留
        MutableLiveData<Any?>(null)
    }

    /**
     * Read once on first access and then kept. If the daily entry does not exist yet, or holds
     * another model type, it stays null afterwards.
     */
    val dailyPager by lazy { portalPagers[LinkObj("daily", "daily")] as? DailyCategoryModel }

    val pageRepository: AlbumsList by lazy { AlbumsList(this) }
    val collectionRepository: AlbumsList by lazy { AlbumsList(this, "collection") }

    /** Logs named app events (Firebase Analytics until CustomApp sets it: nothing before). */
    val eventLogger = Analytics

    val workDownloadListener = object : WorkStorage.WorkChangeListener {
        override fun onWorkChanged(pageItem: RemotePageItem, work: Work) {
            currentLiveData.postValue(work.rawId)
            // The stored copy clones the work and recomputes unlocked from the unlock cache, so it
            // reflects both states at this moment.
            val changedItem1 = pageItem.copy(
                work = work.clone(),
                unlocked = unlockStorage.unlockCache.containsKey(pageItem.id)
            )
            dailyPager?.let {
                // The selection is swapped for the new copy only when the daily pager currently
                // has this page selected.
                if (it.selectedItem?.id == changedItem1.id) {
                    it.selectedItem = changedItem1
                    it.selectedItemLiveData.postValue(changedItem1)
                }
            }
            // A compare-and-set loop: if another thread replaced the map between the read and the
            // write, the add is redone on the newer map. For example, old {a} becomes {a,b}
            // elsewhere, the set fails, and the retry stores {a,b,c}.
            do {
                val old = pagingState.value
                val new = old + (changedItem1.id to changedItem1)
            } while (!pagingState.compareAndSet(old, new))
        }
    }

    val unlockListener = object : UnlockStorage.UnlockListener {
        override fun onUnlockChanged(pageItem: RemotePageItem) {
            // The map update runs later in appScope, but the id is posted at once, so observers
            // may see the id before pagingState holds the unlocked copy.
            appScope.launch {
                val unlockedItem = pageItem.copy(unlocked = true)
                pagingState.update { it + (unlockedItem.id to unlockedItem) }
            }
            currentLiveData.postValue(pageItem.id)
        }
    }

    fun getPortalPager(tag: PortalHeaderTag): CategoryModel? {
        // A tag without a LinkObj gets no pager. Otherwise the first call builds a
        // DailyCategoryModel for id "daily" or a LibraryCategoryModel for any other id, and later
        // calls with an equal LinkObj return that same instance.
        val linkObj = tag.linkObj ?: return null
        return portalPagers.getOrPut(linkObj) {
            when (linkObj.id) {
                "daily" -> DailyCategoryModel( this, tag)
                else -> LibraryCategoryModel( this, tag)
            }
        }
    }

    /** Whether the page's zip is on the device (CheckColorResourceAction: asset or zips_v3). */
    fun isDownloaded(id: String): Boolean = kotlinx.coroutines.runBlocking { CheckColorResourceAction(id, this@ColorService).run() }

    /** The start-up load: settings, unlocks, works, built-in pages, portals. */
    suspend fun initialize() = InitialLoadTask(this).run(appScope)

    suspend fun initData() {
        try {
            withContext(Dispatchers.IO) { loadPortals(this@ColorService) }
            withContext(Dispatchers.Main) { LifecycleObserverSetup(this@ColorService).run() }
            // If there is no connectivity listener, nothing is registered.
            appStatus.connectivityListener?.listeners?.add(ColorServiceListener(this@ColorService))
        } catch (e: Throwable) {
            Log.e("ColorService", "DataRepository initial failed.", e)
        }
    }

    suspend fun autoRefresh() {
        // Any failure, including a missing daily pager, ends the refresh without a log entry.
        try {
            withContext(Dispatchers.IO) {
                portalList.refreshIfStale()
                dailyPager!!.refresh()
            }
        } catch (e: Throwable) {
        }
    }

    /** The page a saved work was coloured from (My Works, favourites), rebuilt from the work's row. */
    fun getPageItem(work: Work): RemotePageItem = RemotePageItem(
        id = work.workId,
        thumb = work.thumb,
        ratio = work.ratio,
        lock = work.lock,
        buildIn = work.isBuiltIn,
        tags = work.tags?.split(",") ?: listOf(),
        zip = work.zipUrl ?: createRemotePageItem(work.workId).zip,
        work = work,
        mystery = work.mystery,
        unlocked = unlockStorage.unlockCache.containsKey(work.workId),
    )

    private suspend fun loadPortals(service: ColorService) {
        val cats = arrayOf(
            service.getPortalPager(PortalHeaderTag.create("Latest", "latest", "column")),
            service.getPortalPager(PortalHeaderTag.create("daily", "daily", "daily")),
            service.getPortalPager(PortalHeaderTag.create("Data_goode", "data_good", "column")),
            service.dailyPager,
        )
        // Entries are handled in array order. Null ones are skipped, and each of the rest is
        // flagged for refresh and asked for page 0.
        cats.forEach {
            it?.needsRefresh = true
            it?.loadPages(0)
        }
    }

    /**
     * createRemotePageItem needs only the id. CheckColorResourceAction uses it to match built-in
     * pages, and getPageItem falls back to its zip URL.
     */
    companion object ColorServiceCompanion {
        /**
         * Both URLs are built by putting the id into fixed templates. The thumbnail is loaded by
         * Glide, outside the app's OkHttp client, so the app.server setting is applied here.
         */
        fun createRemotePageItem(id: String) = RemotePageItem(
            id = id,
            thumb = HttpClients.appServerUrl("http://cdn.pages.example/thumbs/v2/page/480/$id.jpeg"),
            zip = "http://cdn.pages.example/zips/v2/number_opengl_v2/1500/$id.zip",
        )
    }

}
