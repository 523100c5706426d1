/*
 * Handles the full-screen events of one ad held by AdProviderImpl and passes their effects to the
 * AdManager stored in the holder's listener field. On dismissal or a failed show it drops the held
 * ad and reports the slot as empty. After a dismissal it also starts a reload: interstitials
 * reload at once in a coroutine, rewarded ads after a 2 s delay on the main thread. When the ad
 * appears it sends a show stat through the manager's remote logger. With no manager registered,
 * only the held ad is cleared.
 */
package app.ads

import app.repository.AnalyticsTracker
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * adType chooses which of the holder's two slots an event clears and which label is reported.
 */
class AdCallback(val adType: AdType, val adHolder: AdProviderImpl) :
    FullScreenContentCallback() {

    override fun onAdClicked() {
        val currentListener = adHolder.listener
    }

    override fun onAdDismissedFullScreenContent() {
        if (adType == AdType.INTERSTITIAL) {
            // Clearing the slot makes isInterstitialReady / isRewardReady false, so the next load
            // request is not skipped as fresh.
            adHolder.interstitialAd = null
        }
        if (adType == AdType.REWARD) {
            adHolder.rewardedAd = null
        }
        val currentListener = adHolder.listener
        if (currentListener != null) {
            if (adType == AdType.INTERSTITIAL) {
                currentListener.readyCallback = null
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.track(
                    AnalyticsTracker.Source.get(),
                    "interstitial",
                    AnalyticsTracker.LoadState.Status.EMPTY
                )
                // interReadyTime is zeroed before loadInterstitial(false) runs, so the manager's
                // one-hour freshness check can't count the old ad's time.
                currentListener.appScope.launch {
                    currentListener.interReadyTime = 0L
                    currentListener.loadInterstitial(false)
                }
            } else if (adType == AdType.REWARD) {
                val instance = AnalyticsTracker.instance
                AnalyticsTracker.track(
                    AnalyticsTracker.Source.get(),
                    "reward",
                    AnalyticsTracker.LoadState.Status.EMPTY
                )
                // ReloadRewardRunnable zeroes rewardReadyTime and calls loadReward on the main
                // looper 2000 ms later.
                currentListener.mainHandler.postDelayed(AdManager.ReloadRewardRunnable(currentListener), 2000L)
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (adType == AdType.INTERSTITIAL) {
            adHolder.interstitialAd = null
        }
        if (adType == AdType.REWARD) {
            adHolder.rewardedAd = null
        }
        val currentListener = adHolder.listener
        if (currentListener != null) {
            // Here readyCallback is cleared for both ad types, and no reload is started from this
            // path.
            currentListener.readyCallback = null
            val analytics =
                if (adType == AdType.INTERSTITIAL) "interstitial" else "reward"
            val instance = AnalyticsTracker.instance
            AnalyticsTracker.track(
                AnalyticsTracker.Source.get(),
                analytics,
                AnalyticsTracker.LoadState.Status.EMPTY
            )
        }
    }

    override fun onAdImpression() {
        val currentListener = adHolder.listener
    }

    override fun onAdShowedFullScreenContent() {
        val currentListener = adHolder.listener
        if (currentListener != null) {
            // Example: an interstitial sends {"type": "inters_ad_show"}. Any other type sends
            // "reward_ad_show".
            val adsStats = if (adType == AdType.INTERSTITIAL) "inters" else "reward"
            val data = HashMap<String, Any?>()
            data.put("type", "${adsStats}_ad_show")
            currentListener.remoteLogUtils.sendStats(data)
        }
    }
}
