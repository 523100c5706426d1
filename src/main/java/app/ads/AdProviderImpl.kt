/*
 * Implements AdProvider with the Google Mobile Ads SDK and holds at most one interstitial and one
 * rewarded ad. Each load reports back to the registered AdManager. On success it attaches an
 * AdCallback, which clears the slot after the ad closes or fails to show, and a paid-event
 * listener that forwards revenue to logAdShow. "Ready" only means a slot is non-null. Until
 * setListener runs, load results fill or clear the slots but nobody is notified.
 */
package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import app.repository.RewardSuccessReporter
import kotlinx.coroutines.launch
import javax.inject.Inject

class AdProviderImpl @Inject constructor() : AdProvider {
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var listener: AdManager? = null
    var rewardedAd: RewardedAd? = null
    override fun setListener(listener: AdManager) {
        this.listener = listener
    }

    override fun showInterstitial(activity: FragmentActivity) {
        val ad = interstitialAd
        // Does nothing when no interstitial is held. There is no report back in that case.
        ad?.show(activity)
    }

    override fun loadInterstitial(context: Context, placement: String) {
        InterstitialAd.load(
            context,
            placement,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failed load also drops any ad that was held before.
                    interstitialAd = null
                    listener?.onAdLoadFailed(
                        AdType.INTERSTITIAL, error.code, error.message
                    )
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    // The ad is stored before the manager is told, so its loading flag and ready
                    // time are updated while the slot is already filled. The callbacks are
                    // attached right after.
                    interstitialAd = ad
                    listener?.onAdLoaded(AdType.INTERSTITIAL)
                    interstitialAd?.fullScreenContentCallback = AdCallback(AdType.INTERSTITIAL, this@AdProviderImpl)
                    // AdValue carries the amount in micros and an ISO 4217 currency code. Both are
                    // passed through unchanged.
                    interstitialAd?.onPaidEventListener = OnPaidEventListener { listener?.logAdShow(AdType.INTERSTITIAL, it.valueMicros, it.currencyCode) }
                }
            }
        )
    }

    override fun showRewarded(activity: FragmentActivity) {
        val ad = rewardedAd
        // When the reward is earned, the manager's rewardPlacement is reported as a reward success
        // on the revenue tracker's scope. The screen in readyCallback is then notified through
        // isReady(), and its result is ignored.
        ad?.show(activity, OnUserEarnedRewardListener {
            listener?.let { m -> m.valueEventReporter.appScope.launch { RewardSuccessReporter(m.rewardPlacement ?: "", m.valueEventReporter).report() } }
            listener?.readyCallback?.isReady()
        })
    }

    /**
     * Callbacks are detached before the references are dropped, so the released ads no longer call
     * back into this holder.
     */
    override fun destroy() {
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd?.onPaidEventListener = null
        interstitialAd = null

        rewardedAd?.fullScreenContentCallback = null
        rewardedAd?.onPaidEventListener = null
        rewardedAd = null
    }

    override fun initialize(
        context: Context, initParams: AdInitParams
    ) {
        MobileAds.initialize(context, AdInitListener())
    }

    override fun isInterstitialReady(): Boolean {
        // Age is not checked here. AdManager applies readyTtlMs on top of this.
        return interstitialAd != null
    }

    override fun isRewardReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * Same flow as loadInterstitial, reporting AdType.REWARD. Here the manager is notified before
     * the callbacks are attached.
     */
    override fun loadReward(context: Context, placement: String) {
        RewardedAd.load(
            context,
            placement,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    listener?.onAdLoaded(AdType.REWARD)
                    rewardedAd?.fullScreenContentCallback = AdCallback(AdType.REWARD, this@AdProviderImpl)
                    rewardedAd?.onPaidEventListener = OnPaidEventListener { listener?.logAdShow(AdType.REWARD, it.valueMicros, it.currencyCode) }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                    listener?.onAdLoadFailed(
                        AdType.REWARD, error.code, error.message
                    )
                }
            }
        )
    }

}
