/*
 * A home-screen ViewModel that, at construction, binds portalData to the LiveData shared by
 * colorService.portalList and binds dailyItem to the daily pager's LiveData. refreshPortalList and
 * updateDailyItem start background refreshes through those same objects, so their results reach
 * observers only through these LiveData. todayBannerItem turns the current daily item into a
 * banner labelled with a locale-formatted date. getDeeplinkPageItem builds a page item and fills
 * it from local work and unlock storage.
 */
package com.mitadex.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.mitadex.book.model.PortalData
import com.mitadex.book.model.RemotePageItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.service.ColorService
import app.service.DailyCategoryModel
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.mitadex.book.model.BannerItem
import com.mitadex.book.model.PortalHeaderTag
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class CategoryHomeViewModel @Inject constructor(
    colorService: ColorService,
    workStorage: WorkStorage,
    unlockStorage: UnlockStorage,
    billingRepository: BillingRepository,
    downloadManager: DownloadManager) : BaseColorViewModel(
        colorService, workStorage, unlockStorage, billingRepository, downloadManager) {

    val portalData: MutableLiveData<PortalData>
    val dailyItem: MutableLiveData<RemotePageItem>


    companion object {
        @JvmStatic
        fun getDateLabel(): String {
            val locale = Locale.getDefault()
            // A locale with no country is treated as "US".
            val country = if(TextUtils.isEmpty(locale.country)) "US" else locale.country
            // "CN" gets its own month-and-day pattern. Every other country gets an abbreviated
            // month name followed by the day of the month.
            val format = if("CN".equals(country, ignoreCase = true)) "M\u6708d\u65e5" else "MMM d"
            // A new formatter is created on each call because SimpleDateFormat is not safe to
            // share between threads.
            return SimpleDateFormat(format, locale).format(Date())
        }
    }

    init {
        val plrepo = colorService.portalList
        // The LiveData is created only once, seeded with the cached portal data. Every later
        // instance of this ViewModel reuses it, so all observers see the same portal.
        if(null == plrepo.portalLiveData) {
            plrepo.portalLiveData = MutableLiveData(plrepo.portalData)
        }
        portalData = plrepo.portalLiveData as MutableLiveData<PortalData>
        // The cast throws ClassCastException if the pager returned for the "daily" tag is not a
        // DailyCategoryModel.
        val prtr = colorService.getPortalPager(PortalHeaderTag.create("daily", "daily", "daily")) as DailyCategoryModel
        dailyItem = prtr.dailyItem
    }

    /** Today's daily page as the home banner shows it; null while there is none or it has no thumb. */
    val todayBannerItem: BannerItem?
        get() {
            // No daily item yet means no banner.
            val todayItem = dailyItem.value ?: return null
            return try {
                // A null thumb makes the !! throw. The catch logs it and the getter returns null
                // instead of crashing.
                BannerItem("art://inapp?type=daily&id=" + todayItem.id, todayItem.thumb!!, getDateLabel(), todayItem)
            } catch (e: Throwable) {
                Log.e("CategoryHomeViewModel", "getTodayBannerItem: fail:" + todayItem + ", msg:" + e.message, e)
                null
            }
        }

    /** The portal (tabs and banners) from its cache, then from the server when stale. */
    fun refreshPortalList() {
        // Same context as the base class's private scope: IO work, cancelled on clear, with
        // failures swallowed.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            colorService.portalList.refreshCategoriesIfNeeded()
        }
    }

    /** Loads the daily list again and picks today's page from it. */
    fun updateDailyItem() {
        // Uses the same "daily" tag as init. The refreshed item is meant to arrive through
        // dailyItem, not through a return value.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            (colorService.getPortalPager(PortalHeaderTag.create("daily", "daily", "daily")) as DailyCategoryModel).refresh()
        }
    }

    /** The page a deep link names, with its work and unlock state. */
    fun getDeeplinkPageItem(pageId: String): RemotePageItem? =
        ColorService.createRemotePageItem(pageId).also {
            // This runs on the caller's thread. The work may be null when nothing is stored for
            // pageId.
            it.work = workStorage.getWork(pageId)
            // The page counts as unlocked exactly when its id is a key in the unlock cache.
            it.unlocked = unlockStorage.unlockCache.containsKey(pageId)
        }

}
