/*
 * Page view model for an album detail screen that adds one step: setting the album's finished
 * count from the stored works.
 */
package com.mitadex.book.viewmodel

import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.service.ColorService
import com.mitadex.book.model.AlbumItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AlbumDetailViewModel @Inject constructor(colorService: ColorService, workStorage: WorkStorage, unlockStorage: UnlockStorage, billingRepository: BillingRepository, downloadManager: DownloadManager) : PageViewModel(colorService, workStorage, unlockStorage, billingRepository, downloadManager) {
    /** Counts the album's pages whose work is finished. */
    fun updateFinishCount(albumItem: AlbumItem) {
        // A page counts as finished only when its stored work exists and has progress 100; for
        // example, pages at 100, 40 and with no work give a count of 1.
        albumItem.setFinishCount(albumItem.getPageIds().count { workStorage.getWork(it)?.progress == 100 })
    }

    companion object
}
