/*
 * Supplies pages of daily rows to Jetpack Paging: page zero is read from cacheHelper, and later
 * pages are fetched over HTTP and parsed. load picks the source by page number and passes the
 * items to updateDailyItems. parseRemoteData first waits for workStorage to report parsing done,
 * then joins local work data onto each item. updateDailyItems drops future dates and inserts month
 * headers and one row per day. Failures become LoadResult.Error, returned no sooner than three
 * seconds after the load began.
 */
package com.mitadex.book.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemoteData
import com.mitadex.book.model.RemotePageItem

import client.RequestClient

import data.CacheHelper
import data.DataRepository
import data.WorkStorage

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import net.HttpUtils

public class DailyPagingSource(
    private val dataRepository: DataRepository,
    private val workStorage: WorkStorage,
    private val cacheHelper: CacheHelper
) :
    PagingSource<Int, DailyItem>() {
    /**
     * Identifies the daily list when page zero is read from cacheHelper.
     */
    private val dailyLink: LinkObj = LinkObj("daily", "daily")

    /**
     * Returns the key to reload around the anchor: prevKey plus one, or else nextKey minus one.
     * For example, prevKey 2 gives 3. Returns null when there is no anchor or neither key is set.
     */
    override fun getRefreshKey(state: PagingState<Int, DailyItem>): Int? {
        val anchorPosition = state.anchorPosition
        if (anchorPosition == null) {
            return null
        }
        val anchorPage = state.closestPageToPosition(anchorPosition)
        if (anchorPage?.prevKey != null) {
            return anchorPage.prevKey!! + 1
        }
        val closestPage = state.closestPageToPosition(anchorPosition)
        return if (closestPage?.nextKey != null) {
            closestPage.nextKey!! - 1
        } else null
    }

    fun getCacheHelper(): CacheHelper {
        return cacheHelper
    }

    /**
     * 加入当天和每月最后一个日期的标题
     */
    private fun updateDailyItems(
        isHeaderOfPageZero: Boolean,
        pageItems: MutableList<RemotePageItem>
    ): MutableList<DailyItem> {
        // date item，排除未来的日期
        val calendar = Calendar.getInstance()
        val today = Calendar.getInstance()
        val year = today[Calendar.YEAR]
        val month = today[Calendar.MONTH]
        val day = today[Calendar.DAY_OF_MONTH]

        val today_str = String.format("%d-%d-%d", year, month + 1, day)
        val dailyItems: MutableList<DailyItem> = ArrayList()
        var lastYear = -1
        var lastMonth = -1
        val pageSize = pageItems.size
        // 按天把order进行分组，并在一组头部添加一个date item
        var lastDay = -1

        var todayDateflag = false
        for (i in 0 until pageSize) {
            val item = pageItems[i]
            var dailyDate = item.dailyDate
            calendar.setTime(dailyDate)
            val tmpYear = calendar[Calendar.YEAR]
            val tmpMonth = calendar[Calendar.MONTH]
            val tmpDay = calendar[Calendar.DAY_OF_MONTH]
            // In the check below, the month index is under 12 and the day is at most 31, so
            // year*10000+month*100+day orders dates by year, then month, then day, and only dates
            // up to today pass.
            val date_str = String.format("%d-%d-%d", tmpYear, tmpMonth + 1, tmpDay)
            //今天及之前的天，未来天不显示
            if (tmpYear * 10000 + tmpMonth * 100 + tmpDay <= (year) * 10000 + month * 100 + day) {
                //将今天大图加到顶部
                if (!todayDateflag && (year == tmpYear && month == tmpMonth) && day == tmpDay) {
                    // Only the first item dated today gets this flagged row. It does not update
                    // lastYear, lastMonth or lastDay, so a later item of the same day still gets a
                    // normal day row.
                    var dailyItem = DailyItem(
                        item, tmpYear, tmpMonth, tmpDay, true
                    )
                    dailyItems.add(dailyItem)
                    todayDateflag = true
                } else {
                    //日期和月份分类
                    if (isHeaderOfPageZero) { // first page
                        //同一个月下，在不同item按照年月不同，添加一个月分类标题
                        if (!(tmpYear == lastYear && tmpMonth == lastMonth)) {
                            // lastYear starts at -1, so on page zero the first kept item always
                            // gets a month header, and each change of month adds another.
                            dailyItems.add(DailyItem(true, tmpYear, tmpMonth))
                        }
                    } else {
                        // calendar still holds this item's date, so getActualMaximum gives that
                        // month's length, for example 29 for a leap February. Later pages add a
                        // header only before items dated on a month's last day.
                        if (tmpDay == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) { //当月最后一天
                            dailyItems.add(DailyItem(true, tmpYear, tmpMonth))
                        } // else 不是最后一天
                    }
                    //按天日期分类
                    if (!(tmpYear == lastYear && tmpMonth == lastMonth && tmpDay == lastDay)) {
                        //加入每天第一个作品
                        dailyItems.add(DailyItem(item, tmpYear, tmpMonth, tmpDay, false))
                        // Only day rows move these markers, so after the first item of a day,
                        // further items of that same day add no row.
                        lastYear = tmpYear
                        lastMonth = tmpMonth
                        lastDay = tmpDay
                    }
                }
            }
        }
        return dailyItems
    }

    private suspend fun parseRemoteData(resultStr: String?): MutableList<RemotePageItem> {
        // Polls every 10 ms until parsedState holds exactly true. A null value keeps it waiting.
        while (workStorage.parsedState().value != true) { //等待作品数据解析
            delay(10)
        }
        var remotePageItems: MutableList<RemotePageItem>?
        if (resultStr == null) {
            remotePageItems = ArrayList<RemotePageItem>()
        } else {
            remotePageItems = RemoteData.parseItems(resultStr)
            if (remotePageItems == null || remotePageItems.isEmpty()) {
                remotePageItems = ArrayList<RemotePageItem>()
            } else {
                //合并本地作品数据
                val idTypeMap = workStorage.workMap()
                for (item in remotePageItems) {
                    item.work = idTypeMap.get(item.id)
                    val work = item.work
                    // The remote lock is cleared only when the matching local work also has lock
                    // set.
                    if (item.lock == true && work != null && work.lock) {
                        item.lock = false
                    }
                }
            }
        }

        return remotePageItems
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DailyItem> {
        // True only for an explicit key of 0, not for the null key of the initial load.
        val isFirstLoad = params.key != null && params.key == 0
        val pageNum = if (params.key == null) 0 else params.key!!
        val pageSize = params.loadSize
        val str_url = HttpUtils.dailyUrl(pageNum, pageSize)
        val start_time = System.currentTimeMillis()
        try {
            return withContext(Dispatchers.IO) {
                val dailyItems = ArrayList<RemotePageItem>()
                // Page zero is never fetched from the network here. It comes only from the cache.
                if (pageNum != 0) {
                    val result = RequestClient.request(str_url).d()
                    val resultStr = result?.s()
                    dailyItems.addAll(parseRemoteData(resultStr))
                } else { // 优先加载本地缓存
                    val localDailyItems = cacheHelper.loadDailyItems(dailyLink, isFirstLoad)
                    dailyItems.addAll(localDailyItems)
                }
                // add date view holder
                val isHeaderOfPageZero = pageNum == 0
                val realDailyItems = updateDailyItems(isHeaderOfPageZero, dailyItems)
                return@withContext LoadResult.Page(
                    data = realDailyItems,
                    prevKey = if (pageNum == 0) null else pageNum - 1,
                    nextKey = if (realDailyItems.isNotEmpty()) pageNum + 1 else null
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Pads a failure to at least 3000 ms. For example, failing after 1200 ms waits another
            // 1800 ms.
            val costTime = System.currentTimeMillis() - start_time
            if (costTime < 3000) {
                delay(3000 - costTime)
            }
            return LoadResult.Error(e)
        }
    }
}
