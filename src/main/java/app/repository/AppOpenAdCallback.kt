/*
 * Receives the result of an app open ad load for AppOpenAdManager. Both outcomes pass through to
 * the base callback, and the loaded ad is not stored here.
 */
package app.repository

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdCallback(private val appOpenAdManager: AppOpenAdManager) :
    AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // Called when an app open ad has loaded.
        super.onAdLoaded(ad)
        Date().time
    }

}
