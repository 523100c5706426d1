package app.service

import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.repository.DailyPagingSource
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.RemotePageItem
import java.util.Calendar
import java.util.Date

/**
 * The daily list (link type "daily"): its pager of DailyItem rows, today's page and the page the
 * user has selected.
 */
class DailyCategoryModel(colorService: ColorService, header: PortalHeaderTag) :
    CategoryModel(colorService, header) {

    /** Month of the last row a DailyPagingSource emitted, so a month split across pages gets one header. */
    var lastYear = -1
    var lastMonth = -1

    var todayItem: RemotePageItem? = null
    val todayLiveData = MutableLiveData<RemotePageItem>()

    /** Today's page, as the home banner shows it. */
    val dailyItem: MutableLiveData<RemotePageItem> get() = todayLiveData

    var selectedItem: RemotePageItem? = null
    val selectedItemLiveData = MutableLiveData<RemotePageItem>()

    /**
     * One server page (size=100, CategoryModel's page size) per load: DailyPagingSource asks for the
     * next page only when a load came back full.
     */
    val pager by lazy {
        Pager(PagingConfig(pageSize = 100, prefetchDistance = 36, initialLoadSize = 100)) {
            DailyPagingSource().also { it.repository = this }
        }
    }

    /** Whole days from reference's day to date's day: today 0, yesterday -1. */
    fun compareDays(date: Date, reference: Calendar): Int =
        ((dayStart(date) - dayStart(reference.time)) / DAY_MILLIS).toInt()

    /** Loads page 0 again from the server and picks today's page from it. */
    suspend fun refresh() {
        markStale()
        DailyCategoryUpdateJob(this, loadPages(0)).run()
    }

    companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        private fun dayStart(date: Date): Long = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        /** The day as yyyymmdd, e.g. 5 March 2024 is 20240305. */
        fun dayKey(date: Date, calendar: Calendar): Int {
            calendar.time = date
            return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH)
        }
    }
}
