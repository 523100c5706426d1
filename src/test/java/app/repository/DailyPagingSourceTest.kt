/*
 * Serves a fixed daily list from a local HttpServer and runs DailyPagingSource over a
 * DailyCategoryModel to check the rows it builds. The four items are dated relative to now (one in
 * the future, today, yesterday and 40 days back), so the test holds on any day. The expected rows
 * put today first, drop the future item and put a year-month header before each past item, and
 * nextKey shows when a further page is asked for.
 */
package app.repository

import app.service.testColorService
import android.os.Looper
import androidx.paging.PagingSource
import app.service.DailyCategoryModel
import com.mitadex.book.adapter.DailyAdapter
import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.PortalHeaderTag
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The daily rows built from the server's daily list (served locally), through DailyPagingSource. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DailyPagingSourceTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Each offset becomes item id "d<offset>", e.g. -40 gives d-40.
     */
    private val days = listOf(2, 0, -1, -40) // the day after tomorrow, today, yesterday, 40 days ago
    private lateinit var model: DailyCategoryModel

    /**
     * Setting noon keeps each date clear of midnight, so it stays on the intended day.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, offset)
        set(Calendar.HOUR_OF_DAY, 12)
    }

    @Before
    fun setUp() {
        // XXX writes the zone as +hh:mm, so the string carries the local offset of the computed
        // date.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        val items = days.joinToString(",") {
            """{"_id":"d$it","thumb":"t","ratio":1.0,"zip":"z","tags":["daily"],"dailyDate":"${iso.format(day(it).time)}"}"""
        }
        val body = """{"data":[$items],"message":"ok","error":0,"recordsTotal":4}""".toByteArray()
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The app.server property points requests at the local server's random port and is cleared
        // in tearDown.
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}")
        val ctx = RuntimeEnvironment.getApplication()
        val service = testColorService(ctx, scope)
        model = DailyCategoryModel(service, PortalHeaderTag.create("daily", "daily", "daily"))
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        server.stop(0)
    }

    private fun load(key: Int?, loadSize: Int): PagingSource.LoadResult.Page<Int, DailyItem> {
        val source = DailyPagingSource().also { it.repository = model }
        // The load runs on IO while this thread runs the main looper until the result completes;
        // getCompleted is safe only after that.
        val result = scope.async { source.load(PagingSource.LoadParams.Refresh(key, loadSize, false)) }
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return result.getCompleted() as PagingSource.LoadResult.Page<Int, DailyItem>
    }

    @Test
    fun todayComesFirstThenPastDaysUnderMonthHeadersAndTheFutureIsDropped() {
        val rows = load(null, 4).data
        val yesterday = day(-1)
        val older = day(-40)
        // Calendar.MONTH is zero-based, and the headers are compared through the same Calendar
        // fields.
        val expected = listOf(
            "today d0",
            "header ${yesterday.get(Calendar.YEAR)}-${yesterday.get(Calendar.MONTH)}",
            "day d-1",
            "header ${older.get(Calendar.YEAR)}-${older.get(Calendar.MONTH)}",
            "day d-40",
        )
        assertEquals(expected, rows.map {
            when {
                it.isToday -> "today ${it.remotePageItem!!.id}"
                it.isHeader -> "header ${it.year}-${it.month}"
                else -> "day ${it.remotePageItem!!.id}"
            }
        })
        // The headers of two months are redrawn when one takes the other's place.
        assertFalse(DailyAdapter.DailyItemsDiffCallback().areContentsTheSame(rows[1], rows[3]))
    }

    @Test
    fun theNextPageIsRequestedOnlyWhenTheListFillsAPage() {
        // With loadSize 4 and four items served the page is full, so nextKey is 1; asking for 5
        // gets fewer than asked and no next key.
        assertEquals(1, load(null, days.size).nextKey)
        assertNull(load(null, days.size + 1).nextKey)
    }
}
