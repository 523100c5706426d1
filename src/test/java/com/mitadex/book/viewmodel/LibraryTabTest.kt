package com.mitadex.book.viewmodel

import app.service.testColorService
import android.os.Looper
import androidx.paging.PagingSource
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.PagingListSource
import app.service.ColorService
import app.service.LibraryCategoryModel
import app.util2.DebugSettings
import app.util2.DrawableCache
import app.util2.OutputFiles
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mitadex.book.adapter.CategoryHomePagerAdapter
import com.mitadex.book.fragment.LibraryFragment
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemotePageItem
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LocalServer

/**
 * The library tab's data, as its view models get it from the local server: the portal tabs and
 * today's banner, a column's pages to the end of its list, built-in pages in the latest column, the cache
 * and refresh rule of a page list, albums and an album's detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LibraryTabTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var dataDir: File
    private lateinit var server: LocalServer
    private lateinit var service: ColorService
    private lateinit var billing: BillingRepository

    @Before
    fun setUp() {
        // The sample catalog, plus a column "big" of 130 pages so that it has a second page.
        dataDir = Files.createTempDirectory("catalog").toFile()
        writeCatalog(File("stubs/server/data/catalog.json").readText())
        server = LocalServer.start(0, dataDir)
        System.setProperty("app.server", server.baseUrl())
        val ctx = RuntimeEnvironment.getApplication()
        // Lists cached by earlier tests would be shown first (as on a next start): begin without any.
        DrawableCache.appContext = ctx
        OutputFiles.getSubDir("cache", "page-list").listFiles()?.forEach { it.delete() }
        service = testColorService(ctx, scope)
        billing = BillingRepository(ctx, service.settingsRepository.preferencesUtils, DebugSettings(ctx), scope)
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        server.stop()
        dataDir.deleteRecursively()
    }

    private fun writeCatalog(sample: String) {
        val big = (0 until 130).joinToString(",") { "\"page0${1 + it % 6}\"" }
        var text = sample.replace("\"columns\": [", "\"columns\": [\n    {\"id\": \"big\", \"title\": \"Big\", \"pages\": [$big]},")
        File(dataDir, "catalog.json").writeText(text)
    }

    /** Runs the main looper until cond holds (at most 20 s). */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs block off the main thread while the test thread runs the main looper. */
    private fun <T> onIo(block: suspend () -> T): T {
        val result = scope.async { block() }
        waitFor { result.isCompleted }
        return result.getCompleted()
    }

    private fun pageViewModel(link: LinkObj) =
        PageViewModel(service, service.workStorage, service.unlockStorage, billing, DownloadManager(scope, service.appContext))
            .apply { setup(link) }

    private fun source(vm: PageViewModel) =
        PagingListSource().apply { portalRepository = vm.categoryModel as LibraryCategoryModel }

    private fun ids(page: PagingSource.LoadResult<Int, RemotePageItem>) =
        (page as PagingSource.LoadResult.Page).data.map { it.id }

    @Test
    fun portalTabsAndTodayBannerComeFromTheServer() {
        val vm = CategoryHomeViewModel(service, service.workStorage, service.unlockStorage, billing,
            DownloadManager(scope, service.appContext))
        vm.refreshPortalList()
        waitFor { (vm.portalData.value?.header?.size ?: 0) == 5 }
        val header = vm.portalData.value!!.header!!
        assertEquals(listOf("Big", "Latest", "Hot", "Albums", "Collections"), header.map { it.title })
        assertEquals(listOf("column", "column", "column", "allalbum", "allcollection"), header.map { it.linkObj?.linkType })
        // A tab of a kind that has no screen in the app shows an empty page.
        header.add(PortalHeaderTag.create("Tags", "tags", "tag"))
        val pages = CategoryHomePagerAdapter(mock(FragmentManager::class.java), vm.portalData.value)
        assertTrue(pages.getItem(0) is LibraryFragment)
        assertEquals(Fragment::class.java, pages.getItem(5).javaClass)

        vm.updateDailyItem()
        waitFor { vm.todayBannerItem != null }
        val banner = vm.todayBannerItem!!
        assertEquals("page03", banner.getPageItem()?.id)
        assertEquals(LinkObj("daily", "page03"), banner.getLinkObj())
        assertEquals(CategoryHomeViewModel.getDateLabel(), banner.getTodayDate())
    }

    @Test
    fun aColumnLoadsItsFirstAndSecondPage() {
        val source = source(pageViewModel(LinkObj("column", "big")))
        val first = onIo { source.load(PagingSource.LoadParams.Refresh(null, 52, false)) } as PagingSource.LoadResult.Page
        assertEquals(100, first.data.size)
        assertEquals("page01", first.data[0].id)
        assertEquals(null, first.prevKey)
        assertEquals(1, first.nextKey)
        val second = onIo { source.load(PagingSource.LoadParams.Append(1, 52, false)) } as PagingSource.LoadResult.Page
        assertEquals(30, second.data.size)
        assertEquals("page05", second.data[0].id)
        assertEquals(0, second.prevKey)
        assertEquals(2, second.nextKey)
        // The empty page after the last one ends the list; an empty first page is a failed load.
        val third = onIo { source.load(PagingSource.LoadParams.Append(2, 52, false)) } as PagingSource.LoadResult.Page
        assertEquals(0, third.data.size)
        assertNull(third.nextKey)
        val none = source(pageViewModel(LinkObj("column", "none")))
        assertTrue(onIo { none.load(PagingSource.LoadParams.Refresh(null, 52, false)) } is PagingSource.LoadResult.Error)
    }

    @Test
    fun builtInPagesJoinTheLatestColumn() {
        onIo { service.buildInPages.loadBuildInPages() }
        val builtIn = service.buildInPages.getPagesByTag("latest").map { it.id }
        assertTrue(builtIn.isNotEmpty())
        val items = onIo { pageViewModel(LinkObj("column", "latest")).categoryModel.loadPages(0) }.map { it.id }
        // maxPages is 0 on a new install, so the built-in pages come first, then the server's six.
        assertEquals(builtIn + listOf("page06", "page05", "page04", "page03", "page02", "page01"), items)
    }

    @Test
    fun aPageListIsCachedAndRefreshedAfterAnHour() {
        val model = pageViewModel(LinkObj("column", "data_good")).categoryModel
        assertEquals(listOf("page02", "page05", "page01", "page06"), onIo { model.loadPages(0) }.map { it.id })
        writeCatalog(File(dataDir, "catalog.json").readText()
            .replace("\"pages\": [\"page02\", \"page05\", \"page01\", \"page06\"]", "\"pages\": [\"page03\"]"))
        // Within the hour the list in hand is returned and the server is not asked.
        assertEquals(4, onIo { model.loadPages(0) }.size)
        // An hour later the list in hand comes at once and the fresh one replaces it.
        model.lastLoadTime = System.currentTimeMillis() - 3600_001L
        assertEquals(4, onIo { model.loadPages(0) }.size)
        waitFor { model.items.map { it.id } == listOf("page03") }
        // The next start shows the cached list even with the server down.
        server.stop()
        val next = LibraryCategoryModel(service, model.header)
        assertEquals(listOf("page03"), onIo { next.loadPages(0) }.map { it.id })
    }

    @Test
    fun albumsAndAnAlbumDetail() {
        val albums = AlbumsViewModel(service, service.workStorage)
        albums.setAlbumsType("album")
        waitFor { albums.albumListLiveData?.value?.getData()?.isNotEmpty() == true }
        val album: AlbumItem = albums.albumListLiveData!!.value!!.getData()!!.single()
        assertEquals("Little Scenes", album.getTitle())
        val collections = AlbumsViewModel(service, service.workStorage)
        collections.setAlbumsType("collection")
        waitFor { collections.albumListLiveData?.value?.getData()?.isNotEmpty() == true }
        assertEquals("Round Things", collections.albumListLiveData!!.value!!.getData()!!.single().getTitle())

        val detail = AlbumDetailViewModel(service, service.workStorage, service.unlockStorage, billing,
            DownloadManager(scope, service.appContext))
        detail.setup(LinkObj("album", album.getId()))
        val page = onIo { source(detail).load(PagingSource.LoadParams.Refresh(null, 52, false)) }
        assertEquals(listOf("page01", "page02", "page04"), ids(page))
        assertNull((page as PagingSource.LoadResult.Page).nextKey)

        // A finished work counts in the album's finished number.
        val work = service.workStorage.workFromPageItem(page.data[1])
        work.progress = 100
        service.workStorage.works[work.workId] = work
        detail.updateFinishCount(album)
        assertEquals(1, album.getFinishCount())
    }
}
