package com.mitadex.book.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.service.ColorService
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemotePageItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The favourites tab: the works marked favourite, as pages. Nothing is loaded from the server. */
@HiltViewModel
class FavoriteViewModel @Inject constructor(
    colorService: ColorService,
    workStorage: WorkStorage,
    unlockStorage: UnlockStorage,
    billingRepository: BillingRepository,
    downloadManager: DownloadManager
) : PageViewModel(colorService, workStorage, unlockStorage, billingRepository, downloadManager) {

    /** Favourite works in the works list's order (last changed first). */
    val favoriteListLiveData: LiveData<ArrayList<RemotePageItem>> = workStorage.worksLiveData.map { works ->
        works.filter { it.isFavorite }.mapTo(ArrayList()) { colorService.getPageItem(it) }
    }

    /** The id of a page whose work or unlock changed. */
    val itemUpdateLiveData: LiveData<String?> = colorService.currentLiveData

    val isPremiumLiveData: LiveData<Boolean> = billingState

    /** The favourites come from the works table, so no page list is set up for the link. */
    override fun setup(linkObj: LinkObj) {}
}
