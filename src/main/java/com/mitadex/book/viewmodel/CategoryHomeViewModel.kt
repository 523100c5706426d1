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
import repository.WorkStorage
import service.ColorService

class CategoryHomeViewModel(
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
            // A locale without a country is treated as US, so it gets the abbreviated pattern,
            // e.g. "Mar 5".
            val country = if(TextUtils.isEmpty(locale.country)) "US" else locale.country
            // Only country CN gets its own pattern. Every other country uses the abbreviated month
            // name.
            val format = if("CN".equals(country, ignoreCase = true)) "M\u6708d\u65e5" else "MMM d"
            return SimpleDateFormat(format, locale).format(Date())
        }
    }

    init {
        val plrepo = colorService.portalList
        // This is created once and stored on the portal list, so view models built later share the
        // same LiveData.
        if(null == plrepo.portalLiveData) {
            plrepo.portalLiveData = MutableLiveData(plrepo.portalData)
        }
        portalData = plrepo.portalLiveData as MutableLiveData<PortalData>
        val prtr = colorService.getDailyPager()
        dailyItem = prtr.dailyItem
    }

}
