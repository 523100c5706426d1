package app.repository

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import app.util2.DebugSettings
import app.util2.PreferencesUtils

/**
 * The premium state is the stored flag, which is set only from a purchase billing reports; no debug
 * switch adds to it. Purchases are acknowledged automatically once they come through
 * processPurchases.
 */
@Singleton
class BillingRepository @Inject constructor(
    @ApplicationContext val appContext: Context,
    val preferencesUtils: PreferencesUtils,
    val debugSettings: DebugSettings,
    val appScope: CoroutineScope,
) : BillingClientStateListener, PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener {

    var billingClient: BillingClient? = null
    val purchasesLiveData = MutableLiveData<List<Purchase>?>()
    /**
     * Holds the last list given to processPurchases, which uses it to skip repeated lists. Because
     * it is set with postValue, its value changes only after the main thread handles the post.
     */
    val cachedPurchases = MutableLiveData<List<Purchase>?>()
    val productDetailsMap: MutableLiveData<Map<String, ProductDetails>> = MutableLiveData()
    val isPremiumFlow: StateFlow<Boolean>

    /**
     * With SharingStarted.Eagerly, collection starts here. The seed value reads the stored flag
     * directly, so the value is already correct before the flow first emits.
     */
    init {
        isPremiumFlow = preferencesUtils.isPremiumFlow
            .stateIn(
                appScope,
                SharingStarted.Eagerly,
                preferencesUtils.sharedPreferences.getBoolean("is_premium", false)
            )
    }

    /**
     * Must stay below the init block. Initializers run in declaration order, and isPremiumFlow is
     * only assigned in init.
     */
    val isPremiumLiveData: LiveData<Boolean> = isPremiumFlow.asLiveData()

    /**
     * Does nothing unless the result is OK. Otherwise it first queries product details, which
     * arrive in onProductDetailsResponse, and then queries purchases.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // 加载商品信息
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            productList.add(
                QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId("anc_premium_user")
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            billingClient!!.queryProductDetailsAsync(queryProductDetailsParams, this)

            // 查询购买情况

            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            val client = billingClient!!
            client.queryPurchasesAsync(queryPurchasesParams, this)
        }

    }

    /**
     * The next ActivityViewModel connects again.
     */
    override fun onBillingServiceDisconnected() {
    }

    /**
     * Results other than OK leave the stored purchases unchanged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases)
        }
    }

    /**
     * Nothing is posted when the new list matches the cache element by element. Null and empty
     * lists count as equal, so cached null followed by an empty list returns early.
     */
    fun processPurchases(purchases: List<Purchase>?) {
        // 检查是否真的需要更新购买数据
        val cached = cachedPurchases.value
        val cachedSize = cached?.size ?: 0
        val purchasesSize = purchases?.size ?: 0

        if (cachedSize == purchasesSize) {
            if (purchasesSize != 0) {
                val cachedSublist = cached
                var i = 0
                var changed = false
                while (i < purchasesSize) {
                    if (purchases?.get(i) != cachedSublist?.get(i)) {
                        changed = true
                    }
                    i++
                }
                if (!changed) {
                    return
                }
            } else {
                return
            }
        }

        purchasesLiveData.postValue(purchases)
        cachedPurchases.postValue(purchases)

        // 自动确认购买
        if (purchases != null && purchases.size > 0) {
            for (i in purchases.indices) {
                val purchase = purchases[i]
                if (purchase != null) {

                    val purchaseObj = purchase
                    // A missing purchaseState defaults to 1. Every state other than 4 takes the
                    // acknowledge path, including a missing key.
                    val purchaseState = purchaseObj.purchaseState
                    val isPurchased = purchaseState != Purchase.PurchaseState.PENDING
                    if (isPurchased) {
                        // 购买成功，执行确认
                        val acknowledged = purchaseObj.isAcknowledged

                        if (!acknowledged) {
                            // Uses "token" first and falls back to "purchaseToken".
                            val token = purchaseObj.purchaseToken

                            val builder = AcknowledgePurchaseParams.newBuilder()
                            builder.setPurchaseToken(token)
                            val acknowledgePurchaseParams = builder.build()

                            // When the client is null or not ready, nothing is retried here. A
                            // later identical list is skipped by the check above, so the
                            // acknowledge is only tried again when the list changes. The callback
                            // ignores the outcome.
                            if (billingClient != null && billingClient!!.isReady) {
                                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed result keeps the previous map. An empty list posts an empty map. If two entries
     * share the same productId, the later one wins.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResponseList: List<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val detailsMap = HashMap<String, ProductDetails>()
            if (!productDetailsResponseList.isEmpty()) {
                for (i in productDetailsResponseList.indices) {
                    val productDetails = productDetailsResponseList[i]
                    detailsMap[productDetails.productId] = productDetails
                }
            }
            productDetailsMap.postValue(detailsMap)
        }
    }

    /**
     * Processes the list whatever billingResult holds.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        processPurchases(list)
    }
}
