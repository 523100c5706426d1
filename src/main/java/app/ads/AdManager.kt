/*
 * Runs one interstitial and one rewarded ad through AdProvider. It decides when a load may start,
 * picks the placement id, keeps loading and ready timestamps, retries failed interstitial loads
 * with growing delays, and records statistics when ads are shown. At construction it registers
 * itself as the provider's listener, so load results return through onAdLoaded and onAdLoadFailed,
 * and paid events through logAdShow. Premium status from BillingRepository drives adsRemoved,
 * which turns off interstitials and banners and stops retries. init() starts the SDK once, and
 * later calls return at once.
 */
package app.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.repository.AdRevenueTracker
import app.repository.AnalyticsTracker
import app.repository.BillingRepository
import app.repository.TrackAdRevenueCoroutine
import app.util2.ConsentManager
import app.util2.DeviceConfig
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger
import app.util2.StatsTracker
import com.google.android.gms.ads.MobileAds
import com.mitadex.art.puzzle.color.by.number.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@Singleton
class AdManager @Inject constructor(
    @param:ApplicationContext val appContext: Context,
    val appScope: CoroutineScope,
    val adProvider: AdProvider,
    val deviceConfig: DeviceConfig,
    gdprManager: ConsentManager,
    val remoteConfig: RemoteConfigHolder,
    val valueEventReporter: AdRevenueTracker,
    val colorStatsUtils: StatsTracker,
    val preferencesUtils: PreferencesUtils,
    val remoteLogUtils: RemoteLogger,
    val billingRepository: BillingRepository,
) {

    /**
     * Mirrors premium status. Read by isBannerDisabled, isInterstitialDisabled and the
     * interstitial retry path, but not by loadReward.
     */
    var adsRemoved = false
    /**
     * Screen that receives a reward payout through isReady(). It is cleared when an interstitial
     * is dismissed or any ad fails to show.
     */
    var readyCallback: ReadyCallback? = null
    /**
     * Times of the last successful loads. A value of zero means "not fresh" whatever ad is held.
     */
    var interReadyTime = 0L
    var rewardReadyTime = 0L
    var rewardPlacement: String? = null
    /**
     * Each loading flag has a start time. A flag older than retryIntervalMs (60 s) counts as stuck
     * and is cleared, so a new load can start.
     */
    var rewardLoading = false
    var rewardLoadTime = 0L
    var interLoading = false
    var interLoadTime = 0L
    val retryIntervalMs = 60000
    /**
     * A held ad older than one hour (3,600,000 ms) is no longer fresh, and a load call then
     * requests a replacement.
     */
    val readyTtlMs = 3600000L
    /**
     * Failed interstitial loads in the current chain. Retries stop at maxRetries and start again
     * from zero after cancelRetry.
     */
    var interRetryCount = 0
    val maxRetries = 5
    var retryJob: Job? = null
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Base retry delay. It is doubled for each attempt and capped at 30 s in onAdLoadFailed.
     */
    val retryDelayMs = 10000L

    val initStarted = AtomicBoolean(false)

    /**
     * Takes adsRemoved from the LiveData's current value (false if there is none yet), then keeps
     * it in step with isPremiumFlow for the life of appScope. Turning premium cancels pending
     * retries and reports the interstitial slot as empty.
     */
    init {
        val initialPremium = billingRepository.isPremiumLiveData.value
        adsRemoved = initialPremium ?: false
        adProvider.setListener(this)
        appScope.launch {
            billingRepository.isPremiumFlow.collect(
                object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        val boolVal = value
                        adsRemoved = boolVal
                        if (boolVal) {
                            cancelRetry()
                            val instance = AnalyticsTracker.instance
                            AnalyticsTracker.track(
                                AnalyticsTracker.Source.get(),
                                "interstitial",
                                AnalyticsTracker.LoadState.Status.EMPTY
                            )
                        }
                    }
                }
            )
        }
    }

    fun init() {
        // getAndSet means only the first caller starts initialization, even if several call at
        // once.
        val alreadyStarted = initStarted.getAndSet(true)
        if (alreadyStarted) return
        val dispatcher = Dispatchers.IO
        appScope.launch(dispatcher) {
            try {
                val lowDevice = deviceConfig.isLowOrTestDevice()
                val context = appContext
                if (lowDevice) {
                    // On low or test devices the SDK starts without initializing mediation
                    // adapters.
                    MobileAds.disableMediationAdapterInitialization(context)
                }
                val initParams = AdInitParams()
                adProvider.initialize(context, initParams)
            } catch (e: Throwable) {
                // If initialization throws, the flag is reset so a later init() can try again.
                initStarted.set(false)
            }
        }
    }

    fun cancelRetry() {
        // Resetting the count makes the next failure chain start again from the shortest delay.
        interRetryCount = 0
        val job = retryJob
        job?.cancel(null)
        retryJob = null
    }

    /**
     * Example: an ad loaded at time t is fresh up to t+3,600,000 ms and stale 1 ms later, even
     * though it is still held.
     */
    fun isInterstitialFresh(): Boolean {
        val isReady = adProvider.isInterstitialReady()
        return isReady
                && System.currentTimeMillis() - interReadyTime <= readyTtlMs
    }

    fun isRewardFresh(): Boolean {
        return adProvider.isRewardReady()
                && System.currentTimeMillis() - rewardReadyTime <= readyTtlMs
    }

    fun loadInterstitial(force: Boolean) {
        // A forced load drops the pending retry and the retry count before the usual checks.
        if (force) {
            cancelRetry()
        }
        if (isInterstitialDisabled()) return
        val isFresh = isInterstitialFresh()
        if (isFresh) return
        // Example: a load started 30 s ago returns here. One started 61 s ago is treated as lost,
        // so a new request goes out.
        if (interLoading) {
            val loadTime = interLoadTime
            if (System.currentTimeMillis() - loadTime >= retryIntervalMs) {
                interLoading = false
            } else return
        }
        // The flag and time are set before the provider call, so a second call within 60 s returns
        // early.
        interLoading = true
        interLoadTime = System.currentTimeMillis()
        val remoteConfig2 = remoteConfig
        val lowDevice = deviceConfig.isLowOrTestDevice()
        val context = appContext
        // Remote config ids are used when available, otherwise resource strings; lowDevice
        // selects the "_pure" placements.
        val placement = if (lowDevice) {
            val rc = remoteConfig2.getRemoteConfig()
            if (rc != null) rc.getString("ads_inters_id_pure")
            else context.getString(R.string.admob_ad_interstitial_pure)
        }
        else {
            val rc2 = remoteConfig2.getRemoteConfig()
            if (rc2 != null) rc2.getString("ads_inters_id")
            else context.getString(R.string.admob_ad_interstitial)
        }
        adProvider.loadInterstitial(appContext, placement)
        val instance = AnalyticsTracker.instance
        AnalyticsTracker.track(
            AnalyticsTracker.Source.get(),
            "interstitial",
            AnalyticsTracker.LoadState.Status.LOADING
        )
    }

    /**
     * Works like loadInterstitial, but it has no disable check, no force option and no retry
     * chain.
     */
    fun loadReward() {
        val isFresh = isRewardFresh()
        if (isFresh) return
        if (rewardLoading) {
            val loadTime = rewardLoadTime
            if (System.currentTimeMillis() - loadTime >= retryIntervalMs) {
                rewardLoading = false
            } else return
        }
        rewardLoading = true
        rewardLoadTime = System.currentTimeMillis()
        val remoteConfig2 = remoteConfig
        val lowDevice = deviceConfig.isLowOrTestDevice()
        val context = appContext
        val placement = if (lowDevice) {
            val rc = remoteConfig2.getRemoteConfig()
            if (rc != null) rc.getString("ads_reward_id_pure")
            else context.getString(R.string.admob_ad_reward_pure)
        }
        else {
            val rc2 = remoteConfig2.getRemoteConfig()
            if (rc2 != null) rc2.getString("ads_reward_id")
            else context.getString(R.string.admob_ad_reward)
        }
        adProvider.loadReward(appContext, placement)
        val instance = AnalyticsTracker.instance
        AnalyticsTracker.track(
            AnalyticsTracker.Source.get(),
            "reward",
            AnalyticsTracker.LoadState.Status.LOADING
        )
    }

    fun onAdLoadFailed(type: AdType, code: Int, message: String) {
        val ordinal = type.ordinal
        // Branches on the enum ordinal. 0 takes the interstitial path, 1 the reward path, and any
        // other value is ignored.
        when(ordinal) {
            0 -> {
                interLoading = false
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.Source.get()
                    .report("interstitial", AnalyticsTracker.LoadState.Status.FAIL, code);
                // Failures are still reported while premium, but no retry is scheduled.
                if (adsRemoved) return
                if (interRetryCount >= maxRetries) return
                val currentJob = retryJob
                // The previous job is cancelled so at most one retry is pending.
                currentJob?.cancel(null)
                // Retry with a growing delay.
                retryJob = appScope.launch {
                    // The count rises before the delay is computed. Retry 1 waits 10000·2 = 20000
                    // ms. Retry 2 would wait 40000 ms but is capped at 30000 ms, as are retries 3
                    // to 5. After five retries the check above stops the chain until a success or
                    // cancelRetry resets it.
                    interRetryCount++
                    val sleep = min(30000L, retryDelayMs * (1 shl interRetryCount))
                    delay(sleep)
                    loadInterstitial(false)
                }
            }
            1 -> {
                // A failed reward load only clears its flag and reports the failure. No retry is
                // scheduled.
                rewardLoading = false
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.Source.get().report("reward", AnalyticsTracker.LoadState.Status.FAIL, code)
            }
            else -> {}
        }
    }

    fun onAdLoaded(type: AdType) {
        val ordinal = type.ordinal
        when(ordinal) {
            0 -> {
                interLoading = false
                interReadyTime = System.currentTimeMillis()
                // A successful load ends the retry chain and resets its count.
                cancelRetry()
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.track(
                    AnalyticsTracker.Source.get(),
                    "interstitial",
                    AnalyticsTracker.LoadState.Status.READY
                )
            }
            1 -> {
                rewardLoading = false
                rewardReadyTime = System.currentTimeMillis()
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.track(
                    AnalyticsTracker.Source.get(),
                    "reward",
                    AnalyticsTracker.LoadState.Status.READY
                )
            }
            else -> {}
        }
    }

    /**
     * Revenue goes out twice: once to the revenue tracker in a coroutine on its own scope, and
     * once straight to the stats tracker. Any type other than INTERSTITIAL is labelled "reward".
     */
    fun logAdShow(type: AdType, valueMicros: Long, currency: String) {
        val adsStats = if (type == AdType.INTERSTITIAL) "interstitial" else "reward"
        val eventReporter = valueEventReporter
        eventReporter.appScope.launch(
            block = { TrackAdRevenueCoroutine(valueMicros, currency, adsStats, eventReporter).run() }
        )
        colorStatsUtils.recordAdRevenue(valueMicros, currency, adsStats, true)
    }

    /**
     * Checks in order: premium, the global switch, then a test device whose remote config sets
     * "disable_banner_on_bad". Without remote config that last check is false.
     */
    fun isBannerDisabled(): Boolean {
        val ads = adsRemoved
        if (ads) return true
        val disabled = Companion.disableBanners
        if (disabled) return true
        val config = deviceConfig
        val testDevice = config.isTestDevice()
        if (testDevice && remoteConfig.getRemoteConfig()?.getBoolean("disable_banner_on_bad") == true) return true
        return false
    }

    fun isInterstitialDisabled(): Boolean {
        val ads = adsRemoved
        if (ads) return true
        val disabled = Companion.disableInterstitials
        if (disabled) return true
        val config = deviceConfig
        val testDevice = config.isTestDevice()
        if (testDevice && remoteConfig.getRemoteConfig()?.getBoolean("disable_inters_on_bad") == true) return true
        return false
    }

    /**
     * True while the install is younger than the remote "interstitial_on_start_new_user_protect_time"
     * in seconds (300 without remote config); a missing install date counts as long ago.
     */
    fun isInNewUserProtectTime(): Boolean {
        val protectSeconds = remoteConfig.getRemoteConfig()?.getLong("interstitial_on_start_new_user_protect_time") ?: 300L
        val installDate = preferencesUtils.sharedPreferences.getLong("rate_install_date", 0L)
        // Example: with the default 300 s and an install 120 s ago this returns true. At 301 s it
        // returns false.
        return (System.currentTimeMillis() - installDate) / 1000 < protectSeconds
    }

    /**
     * Shows the held interstitial for a page; the placement is recorded so the ad's paid events
     * count for that page, and the callback runs only when an ad was shown.
     */
    fun showInterstitial(activity: FragmentActivity, place: AdPlace, placement: String, callback: (() -> Unit)?) {
        // Only the presence of a held ad is checked here, not freshness and not
        // isInterstitialDisabled.
        if (!adProvider.isInterstitialReady()) return
        adProvider.showInterstitial(activity)
        colorStatsUtils.onAdShown(place.pageId, place.from, place.position, "interstitial", placement)
        callback?.invoke()
    }

    /**
     * As showInterstitial, for the held rewarded ad; the reward itself is granted by the ad's
     * reward callback to readyCallback.
     */
    fun showRewardAd(activity: FragmentActivity, place: AdPlace, placement: String, callback: (() -> Unit)?) {
        if (!adProvider.isRewardReady()) return
        // Stored before the show, so the provider's reward listener reports this placement when
        // the reward is earned.
        rewardPlacement = placement
        adProvider.showRewarded(activity)
        colorStatsUtils.onAdShown(place.pageId, place.from, place.position, "reward", placement)
        callback?.invoke()
    }

    /**
     * Posted by AdCallback after a rewarded ad is dismissed. Zeroing the ready time keeps
     * loadReward from returning early as fresh.
     */
    internal class ReloadRewardRunnable(private val parent: AdManager) : Runnable {
        override fun run() {
            parent.rewardReadyTime = 0L
            parent.loadReward()
        }
    }

    /** The page an ad is shown on: its id, the screen it was opened from and its position there. */
    open class AdPlace(val pageId: String, val from: String, val position: Int)

    /**
     * Adds nothing to AdPlace.
     */
    class RewardRequest(pageId: String, from: String, position: Int) : AdPlace(pageId, from, position)

    class AdRequest2(pageId: String, from: String, position: Int) : AdPlace(pageId, from, position)

    /**
     * Equality and hashCode depend on pageId alone. toString always prints from=deeplink and
     * position=0.
     */
    class PageLogInfo(private val pageId: String) {
        fun getPageId(): String {
            return pageId
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PageLogInfo) return false
            if (!pageId.equals(other.pageId)) return false
            return true
        }

        override fun hashCode(): Int {
            // Mixes pageId's hash with fixed values only, so equal pageIds always hash alike, in
            // line with equals.
            val result = (pageId.hashCode() * 31 + 629233382) * 31;
            return result + Integer.hashCode(0)
        }

        override fun toString(): String {
            val builder = StringBuilder("PageLogInfo(pageId=")
            builder.append(pageId)
            builder.append(", from=deeplink, position=0)")
            return builder.toString()
        }
    }

    /**
     * A screen the activity asks about back presses and rewards while it is on top. The defaults
     * are a screen that neither consumes back nor takes rewards. As the ad manager's ReadyCallback
     * a paid-out reward reaches the screen's pending request (handleBackPressed).
     */
    interface AdManagerListener : ReadyCallback {
        /** True when the screen took the host's request (a locked page's unlock after its reward). */
        fun handleBackPressed(): Boolean = false

        /**
         * The provider's reward listener calls only isReady, so onUserRewarded is not reached
         * through that path.
         */
        override fun isReady(): Boolean = handleBackPressed()

        /** True when the screen shows no ads. */
        fun isAdsDisabled(): Boolean = false

        /** The activity's back press, passed on; true when consumed. */
        fun onBackPressedFromActivity(): Boolean = false

        /** A rewarded ad paid out while this screen was on top; true when the screen took it. */
        fun onUserRewarded(): Boolean = false
    }

    /**
     * The provider's reward listener calls isReady and ignores its result.
     */
    interface ReadyCallback {
        fun isReady(): Boolean
    }

    /**
     * Process-wide switches read by isInterstitialDisabled and isBannerDisabled. A true value
     * turns the format off for every caller.
     */
    companion object {
        @JvmField
        var disableInterstitials = false
        @JvmField
        var disableBanners = false
    }
}
