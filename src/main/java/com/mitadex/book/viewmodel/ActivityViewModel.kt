/*
 * Activity-level view model that ties together color auto-refresh, reward counting, favorite
 * toggling and the billing connection. During construction it exposes the billing repository's
 * purchase and product-detail LiveData. After a short delay on the IO dispatcher, it builds a
 * billing client if none exists and starts its connection, with the repository acting as both
 * purchase listener and connection listener. Purchase lists passed to updatePurchase can set the
 * persisted premium flag. onCleared ends the connection only if it is ready.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.ads.AdManager
import app.repository.AppSettingsRepository
import app.repository.BillingRepository
import app.repository.WorkStorage
import app.repository.updateWorkAction
import app.service.ColorService
import app.util2.PreferencesUtils

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.mitadex.book.model.RemotePageItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@HiltViewModel
class ActivityViewModel @Inject constructor(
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

    /**
     * Runs in viewModelScope, so the refresh is cancelled when the view model is cleared.
     */
    fun autoRefresh() {
        viewModelScope.launch {
            colorService.autoRefresh()
        }
    }

    val purchases: MutableLiveData<List<Purchase>?>
    val skuDetails: MutableLiveData<Map<String, ProductDetails>>
    /**
     * Serializes grants so two concurrent earnReward calls cannot both read the same count and
     * lose one increment.
     */
    private val rewardMutex = Mutex()
    fun earnReward(count: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            rewardMutex.withLock {
                // A missing count is treated as zero; for example, a null value plus a grant of 5
                // stores 5.
                val current = settingsRepository.countLiveData.value ?: 0
                settingsRepository.setIntValue(current + count)
                // setIntValue posts the count; it is set before the lock is released so the next
                // grant reads it.
                withContext(Dispatchers.Main) { settingsRepository.countLiveData.value = current + count }
            }
        }
    }

    fun toggleFavorite(item: RemotePageItem?) {
        // A null item is ignored and nothing is launched.
        item ?: return
        viewModelScope.launch {
            workStorage?.let { storage ->
                val work = storage.workFromPageItem(item)
                // Flips the favorite flag on the work built from the item and stamps the change
                // time before it is written back on the IO dispatcher.
                work.isFavorite = !work.isFavorite
                work.lastModified = System.currentTimeMillis()
                withContext(Dispatchers.IO) {
                    storage.updateWorkAction(item, work)
                }
            }
        }
    }

    fun updatePurchase(purchases: List<Purchase>?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null purchase list does nothing.
            purchases ?: return@launch
            for (purchase in purchases) {
                // Only the first product id of each purchase is compared against the premium
                // product.
                if ("anc_premium_user" == purchase.products.getOrNull(0)) {
                    // Pending purchases are skipped; any other state marks the user premium.
                    if (purchase.purchaseState != Purchase.PurchaseState.PENDING) {
                        val prefs = billingManager.preferencesUtils
                        // The preference and the flow are only written when premium is not already
                        // stored, so repeated purchase updates cause no further writes.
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
        // The connection is ended only when the client exists and reports ready.
        if (billingManager.billingClient?.isReady == true) {
            billingManager.billingClient?.endConnection()
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Waits half a second before any billing work starts.
            delay(500)
            val manager = billingManager
            // An existing client held by the repository is reused; a new one is built only when
            // none is set.
            if (manager.billingClient == null) {
                val params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                val context = manager.appContext
                // The builder reads the manifest's billing-overrides-testing flag itself.
                manager.billingClient = BillingClient.newBuilder(context).setListener(manager)
                    .enablePendingPurchases(params).build()
            }
            val client = manager.billingClient
            // Connects when the client is missing or not ready; the safe call makes this a no-op
            // if it is still null.
            if (client == null || !client.isReady) {
                manager.billingClient?.startConnection(manager)
            }
        }
        // These assignments run synchronously in init and do not wait for the launched billing
        // setup, so observers get the repository's LiveData at once.
        purchases = billingManager.purchasesLiveData
        skuDetails = billingManager.productDetailsMap
    }
}
