package com.mitadex.book.viewmodel

import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import repository.WorkStorage
import service.ColorService

class AlbumDetailViewModel(colorService: ColorService, workStorage: WorkStorage, unlockStorage: UnlockStorage, billingRepository: BillingRepository, downloadManager: DownloadManager) : PageViewModel(colorService, workStorage, unlockStorage, billingRepository, downloadManager) {
    companion object
}
