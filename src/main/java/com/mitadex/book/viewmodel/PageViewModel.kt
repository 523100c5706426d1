/*
 * Backs a paged list of remote pages for one link. setup picks the category model from the color
 * service. The paging flow merges that model's pager with the service's paging state. refresh and
 * autoRefresh act on the same model, so both do nothing until setup has run. Reading pagingData
 * before setup throws, because categoryModel is lateinit.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.service.CategoryModel
import app.service.ColorService
import app.service.LibraryCategoryModel
import app.service.PagingDataTransform
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.PortalHeaderTag
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@HiltViewModel
open class PageViewModel @Inject constructor(
    colorService: ColorService,
    workStorage: WorkStorage,
    unlockStorage: UnlockStorage,
    billingRepository: BillingRepository,
    downloadManager: DownloadManager
) : BaseColorViewModel(colorService, workStorage, unlockStorage, billingRepository, downloadManager), PageViewModelInterface {

    /**
     * Assigned only by setup. Any read before that throws UninitializedPropertyAccessException,
     * which is why the refresh methods check isInitialized first.
     */
    lateinit var categoryModel: CategoryModel

    final override fun refresh() {
        if (!::categoryModel.isInitialized) return
        viewModelScope.launch {
            // Waits half a second before marking the model stale. If the view model is cleared
            // sooner, the scope cancels this and the model is never marked.
            delay(500)
            categoryModel.markStale()
        }
    }

    final override fun autoRefresh() {
        if (!::categoryModel.isInitialized) return
        // Loads from page index 0 off the main thread. Failures go to the inherited
        // exceptionHandler instead of cancelling the scope.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            categoryModel.loadPages(0)
        }
    }

    final override fun getPagingFlow(): Flow<PagingData<RemotePageItem>> {
        // Throws ClassCastException if setup picked a model that is not a LibraryCategoryModel.
        val model = categoryModel as LibraryCategoryModel
        val scope = viewModelScope
        // combine first emits once both flows have emitted, then again on each new value from
        // either. The 100 ms debounce folds bursts of state changes into one transform, and the
        // outer cachedIn shares the result among collectors.
        return combine(
            model.pager.flow.cachedIn(scope),
            colorService.pagingState
                .debounce(100L),
            PagingDataTransform(colorService, model)::transform
        ).cachedIn(scope)
    }

    /** The pages of the link set up, with live work and unlock changes; built on first read. */
    val pagingData by lazy { getPagingFlow() }

    /** Picks the list model of the link: one model per link, kept by the service. */
    override fun setup(linkObj: LinkObj) {
        // The !! throws NullPointerException when the service returns no pager. The link id is
        // passed as both the first and second tag argument.
        categoryModel = colorService.getPortalPager(PortalHeaderTag.create(linkObj.id, linkObj.id, linkObj.linkType))!!
    }

    companion object
}
