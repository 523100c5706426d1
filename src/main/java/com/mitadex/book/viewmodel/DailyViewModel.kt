package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.repository.AppSettingsRepository
import app.repository.DownloadManager
import app.repository.UpdateDailyLastOpenDate
import app.repository.WorkStorage
import app.service.ColorService
import app.service.DailyCategoryModel
import app.service.DailyPagingTransform
import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.model.RemotePageItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The daily tab: the daily pager's rows with the latest work state, and the work actions. */
@HiltViewModel
class DailyViewModel @Inject constructor(
    val colorService: ColorService,
    private val workStorage: WorkStorage,
    private val downloadManager: DownloadManager,
    private val settingsRepository: AppSettingsRepository,
) : ViewModel() {

    val categoryModel = colorService.getPortalPager(PortalHeaderTag.create("daily", "daily", "daily")) as DailyCategoryModel

    /** Paged rows; a changed work or unlock (pagingState) replaces its page in the cached rows. */
    val pagingData: Flow<PagingData<DailyItem>> = combine(
        categoryModel.pager.flow.cachedIn(viewModelScope),
        colorService.pagingState.debounce(100L),
    ) { data, changed -> DailyPagingTransform(data, changed)() }.cachedIn(viewModelScope)

    init {
        updateDailyItems()
    }

    /** Stores today as daily_last_open_date; runs when the tab opens and on each later visit. */
    fun updateDailyItems() {
        UpdateDailyLastOpenDate(settingsRepository, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())).run()
    }

    fun autoRefresh() {
        viewModelScope.launch { colorService.autoRefresh() }
    }

    fun download(pageItem: RemotePageItem) {
        downloadManager.startDownload(pageItem)
    }

    /** Resets the work's progress (its zip is kept); onDone runs on the main thread once it is reset. */
    fun restartWork(pageItem: RemotePageItem, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) { workStorage.refreshWork(pageItem, false) }
            if (ok) onDone(ok)
        }
    }

    /** Removes the work with its files and zip. */
    fun deleteWork(pageItem: RemotePageItem) {
        viewModelScope.launch(Dispatchers.IO) { workStorage.refreshWork(pageItem, true) }
    }
}
