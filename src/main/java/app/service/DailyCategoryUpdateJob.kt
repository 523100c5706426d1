/*
 * Picks the first item whose daily date falls within the computed day difference of now, loads its
 * work from storage and publishes a copy as the model's today item.
 */
package app.service

import android.util.Log
import com.mitadex.book.model.RemotePageItem
import java.util.Calendar

class DailyCategoryUpdateJob(
    private val model: DailyCategoryModel,
    private val items: List<RemotePageItem>
) {

    fun run(): Int? {
        val today = Calendar.getInstance()
        val reference = Calendar.getInstance()

        val dayDiff = model.compareDays(today.time, reference)
        val now = Calendar.getInstance()

        // 当前日期对应的项目（优先）
        val matchedItem = items.firstOrNull { item ->
            val dailyDate = item.dailyDate ?: return@firstOrNull false
            // Items without a dailyDate are skipped; if none match, run returns null and nothing
            // is published.
            model.compareDays(dailyDate, now) <= dayDiff
        } ?: return null

        // 直接加载作品数据
        val work = model.colorService.workStorage.getWork(matchedItem.id)
        matchedItem.work = work

        val bindItem = matchedItem.copy(work = matchedItem.work?.clone())

        model.todayItem = bindItem
        model.todayLiveData.postValue(bindItem)

        return Log.d("DailyCategoryModel", "updateTodayItem: done")
    }

}
