package app.repository

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.a_2
import com.android.billingclient.api.c_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.f_2
import com.android.billingclient.api.g_2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.j_2
import com.android.billingclient.api.k_2
import com.android.billingclient.api.l_2
import com.android.billingclient.api.m0_2
import com.android.billingclient.api.o_2
import com.android.billingclient.api.u_2
import com.google.android.gms.internal.play_billing.t0_2
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import utils.DebugSettings
import app.util2.PreferencesUtils

/**
 * The premium state is true if either the debug flag or the stored flag is set. Purchases are
 * acknowledged automatically once they come through processPurchases.
 */
@Singleton
class BillingRepository @Inject constructor(
    @ApplicationContext val appContext: Context,
    val preferencesUtils: PreferencesUtils,
    val debugSettings: DebugSettings,
    val appScope: CoroutineScope,
) : j_2, i_2, d_2 {

    var billingClient: c_2? = null
    val purchasesLiveData = MutableLiveData<List<Purchase>?>()
    /**
     * Holds the last list given to processPurchases, which uses it to skip repeated lists. Because
     * it is set with postValue, its value changes only after the main thread handles the post.
     */
    val cachedPurchases = MutableLiveData<List<Purchase>?>()
    val productDetailsMap: MutableLiveData<Map<String, g_2>> = MutableLiveData()
    val isPremiumFlow: StateFlow<Boolean>

    /**
     * With SharingStarted.Eagerly, collection starts here. The seed value reads both sources
     * directly, so the value is already correct before the combined flow first emits.
     */
    init {
        // 合并调试状态和主要的高级版状态
        isPremiumFlow = combine(
            debugSettings.debugPremiumFlow(),
            preferencesUtils.isPremiumFlow
        ) { debugPremium, originalPremium ->
            debugPremium || originalPremium
        }
            .stateIn(
                appScope,
                SharingStarted.Eagerly,
                debugSettings.isDebugPremium() || preferencesUtils.sharedPreferences.getBoolean("is_premium", false)
            )
    }

    /**
     * Must stay below the init block. Initializers run in declaration order, and isPremiumFlow is
     * only assigned in init.
     */
    val isPremiumLiveData: LiveData<Boolean> = isPremiumFlow.asLiveData()

    /**
     * Does nothing unless billingResult.a is 0. Otherwise it first queries product details, which
     * arrive in d, and then queries purchases.
     */
    override fun a(billingResult: f_2) {
        if (billingResult.a == 0) {
            // 加载商品信息
            val productList = ArrayList<k_2.b_2>()
            productList.add(
                k_2.b_2
                    .a()
                    .b()
                    .c()
                    .a()
            )

            val queryProductDetailsParams = k_2.a()
                .b(productList)
                .a()
            billingClient!!.e(queryProductDetailsParams, this)

            // 查询购买情况
            billingClient!!.c()

            val queryPurchasesParams = l_2.a()
                .b()
                .a()
            val client = billingClient!!
            val productType = queryPurchasesParams.b()
            // Every failure branch calls e, which ignores the result code. processPurchases
            // therefore still runs, with t0_2.q() as the list.
            if (!client.c()) {
                client.s(2, 9, m0_2.k)
                e(
                    m0_2.k,
                    t0_2.q()
                )
            } else if (TextUtils.isEmpty(productType)) {
                client.s(
                    50,
                    9,
                    m0_2.f,
                )
                e(
                    m0_2.f,
                    t0_2.q()
                )
            } else if (c_2.g(
                    u_2(
                        client,
                        productType,
                        this
                    ),
                    30000L,
                    o_2(client, this),
                    client.q(),
                    client.j()
                ) == null
            ) {
                val errorResult = client
                    .h()
                client.s(25, 9, errorResult)
                e(
                    errorResult,
                    t0_2.q()
                )
            }

        }

    }

    /**
     * Results whose a is not 0 leave the stored purchases unchanged.
     */
    override fun b(billingResult: f_2, purchases: List<Purchase>?) {
        if (billingResult.a == 0) {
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
                    val purchaseState = purchaseObj.c.optInt("purchaseState", 1)
                    val isPurchased = purchaseState != 4
                    if (isPurchased) {
                        // 购买成功，执行确认
                        val acknowledged = purchaseObj.c.optBoolean("acknowledged", true)

                        if (!acknowledged) {
                            // Uses "token" first and falls back to "purchaseToken".
                            val token = purchaseObj.c.optString("token", purchaseObj.c.optString("purchaseToken"))

                            val builder = a_2.b()
                            builder.b(token)
                            val acknowledgePurchaseParams = builder.a()

                            // When the client is null or c() is false, nothing is retried here. A
                            // later identical list is skipped by the check above, so the
                            // acknowledge is only tried again when the list changes. The callback
                            // ignores the outcome.
                            if (billingClient != null && billingClient!!.c()) {
                                billingClient?.a(acknowledgePurchaseParams) { }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed result keeps the previous map. An empty list posts an empty map. If two entries
     * share the same b() key, the later one wins.
     */
    override fun d(billingResult: f_2, productDetailsResponseList: ArrayList<g_2>) {
        if (billingResult.a == 0) {
            val detailsMap = HashMap<String, g_2>()
            if (!productDetailsResponseList.isEmpty()) {
                for (i in productDetailsResponseList.indices) {
                    val productDetails = productDetailsResponseList[i]
                    detailsMap[productDetails.b()] = productDetails
                }
            }
            productDetailsMap.postValue(detailsMap)
        }
    }

    /**
     * Processes the list whatever billingResult holds.
     */
    override fun e(billingResult: f_2, list: List<Purchase>) {
        processPurchases(list)
    }
}
