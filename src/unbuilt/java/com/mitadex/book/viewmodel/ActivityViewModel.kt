package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.h0_2
import androidx.lifecycle.viewModelScope

import app.ads.AdManager
import billing.BillingParams
import app.repository.AppSettingsRepository
import app.repository.BillingRepository
import repository.WorkStorage
import service.ColorService
import util.PreferencesUtils

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.c_2
import com.android.billingclient.api.g_2
import com.google.android.gms.internal.play_billing.l2_2
import com.mitadex.book.model.RemotePageItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityViewModel(
    private val colorService: ColorService,
    private val workStorage: WorkStorage,
    private val settingsRepository: AppSettingsRepository,
    private val billingManager: BillingRepository,
    adManager: AdManager,
    private val preferencesUtils: PreferencesUtils
) : ViewModel() {

    companion object {
        const val TAG = "ActivityViewModel"
    }

    fun autoRefresh() {
        viewModelScope.launch {
            colorService.autoRefresh()
        }
    }

    val purchases: h0_2<List<Purchase>>
    val skuDetails: h0_2<Map<String, g_2>>
    fun earnReward(count: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val current = settingsRepository.countLiveData.value ?: 0
            settingsRepository.setIntValue(current + count)
        }
    }

    fun toggleFavorite(item: RemotePageItem?) {
        item ?: return
        viewModelScope.launch {
            workStorage?.let { storage ->
                val work = storage.workFromPageItem(item)
                work.isFavorite = !work.isFavorite
                work.lastModified = System.currentTimeMillis()
                withContext(Dispatchers.IO) {
                    app.pagecoloring.work.updateWorkAction(item, work, storage)
                }
            }
        }
    }

    fun updatePurchase(purchases: List<Purchase>?) {
        viewModelScope.launch(Dispatchers.IO) {
            purchases ?: return@launch
            for (purchase in purchases) {
                if ("anc_premium_user" == purchase.products.getOrNull(0)) {
                    if (purchase.purchaseState != Purchase.PurchaseState.PENDING) {
                        val prefs = billingManager.preferencesUtils
                        if (!prefs.preferences.getBoolean("is_premium", false)) {
                            PreferencesUtils.putBoolean(prefs.preferences, "is_premium", true)
                            prefs.premiumFlow.value = true
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (billingManager.billingClient?.c() == true) {
            billingManager.billingClient?.b()
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            val manager = billingManager
            if (manager.billingClient == null) {
                val params = BillingParams()
                val context = manager.context
                    ?: throw IllegalArgumentException("Please provide a valid Context.")
                // The manifest flag selects the billing client used for override testing
                val overridesTesting = try {
                    context.packageManager.getApplicationInfo(context.packageName, 128).metaData
                        .getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false)
                } catch (e: Exception) {
                    l2_2.a
                    false
                }
                manager.billingClient = if (overridesTesting) {
                    com.android.billingclient.api.h0_2(params, context, manager)
                } else {
                    c_2(params, context, manager)
                }
            }
            val client = manager.billingClient
            if (client == null || !client.c()) {
                manager.billingClient?.f(manager)
            }
        }
        purchases = billingManager.purchasesLiveData
        skuDetails = billingManager.productDetailsMap
    }
}
