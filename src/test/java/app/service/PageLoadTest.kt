/*
 * Runs the ColorService from testColorService against a local HttpServer that answers any path
 * ending in ".zip" with the bytes "PK-zip" and every other path with listBody, which each test
 * sets before loading. The tests check that a category's first page is parsed and written to its
 * cache file while a truncated body gives an empty list and no cache, that initialize fills a
 * portal pager, the daily pager and the settings count, and that DownloadManager stores a zip
 * under the v3 zip path. onIo and waitFor run the main looper on the test thread while work on
 * Dispatchers.IO finishes.
 */
package app.service

import android.os.Looper
import app.repository.DownloadManager
import app.util2.OutputFiles
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.RemotePageItem
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Page lists and zips from the local server, through the service graph the Dagger component builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PageLoadTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * listBody is read on each request, so changing it between loads changes the next answer.
     */
    private var listBody = ""
    private lateinit var service: ColorService

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.endsWith(".zip")) "PK-zip".toByteArray() else listBody.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}")
        val ctx = RuntimeEnvironment.getApplication()
        service = testColorService(ctx, scope)
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        scope.cancel()
        server.stop(0)
    }

    /** Runs block off the main thread while the test thread runs the main looper. */
    private fun <T> onIo(block: suspend () -> T): T {
        val result = scope.async { block() }
        // getCompleted throws unless the Deferred has completed, so the looper is run until it
        // has.
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return result.getCompleted()
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to 30 seconds, then asserts once more, so a timeout fails with the
        // condition false.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    private fun item(id: String) =
        """{"_id":"$id","name":"$id","thumb":"t","ratio":1.0,"zip":"http://cdn.pages.example/z/$id.zip","lock":false}"""

    @Test
    fun firstPageIsParsedAndCachedAndATruncatedOneIsRejected() {
        listBody = """{"data":[${item("p1")},${item("p2")}],"message":"ok","error":0,"recordsTotal":2}"""
        val model = LibraryCategoryModel(service, PortalHeaderTag.create("New", "new", "column"))
        assertEquals(listOf("p1", "p2"), onIo { model.loadPages(0) }.map { it.id })
        assertTrue(model.getCacheFile().isFile)

        // Dropping the last 8 characters cuts off the end of the JSON, so the body no longer
        // parses.
        listBody = listBody.dropLast(8)
        val hot = LibraryCategoryModel(service, PortalHeaderTag.create("Top", "top", "column"))
        // hot uses another tag so it has its own cache file, and the rejected body must leave
        // none.
        assertEquals(emptyList<RemotePageItem>(), onIo { hot.loadPages(0) })
        assertFalse(hot.getCacheFile().exists())
    }

    @Test
    fun startLoadsSettingsAndThePortalLists() {
        listBody = """{"data":[${item("p1")}],"message":"ok","error":0,"recordsTotal":1}"""
        // Asked before the start's background load, which fills this same model (the pager map is not shared safely).
        val latest = service.getPortalPager(PortalHeaderTag.create("Latest", "latest", "column"))!!
        onIo { service.initialize() }
        waitFor { latest.items.isNotEmpty() && service.dailyPager != null }
        assertEquals(3, service.settingsRepository.countLiveData.value)
    }

    @Test
    fun zipIsDownloadedToZipsV3() {
        val manager = DownloadManager(scope, RuntimeEnvironment.getApplication())
        val status = manager.statusLiveData("p9")
        manager.startDownload(RemotePageItem(id = "p9", thumb = null, zip = "http://cdn.pages.example/z/p9.zip"))
        // Loops until COMPLETE and fails at once if the state turns FAIL; a state still null
        // passes the check.
        while (status.value?.state != DownloadManager.DownloadState.COMPLETE) {
            assertTrue(status.value?.state != DownloadManager.DownloadState.FAIL)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertArrayEquals("PK-zip".toByteArray(), File(OutputFiles.getZipPath("p9", "v3")).readBytes())
    }
}
