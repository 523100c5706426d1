/*
 * Defines the ad-network operations AdManager uses to set up the SDK, load, check, show and
 * release one interstitial and one rewarded ad. setListener names the manager that receives
 * results.
 */
package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity

interface AdProvider {
    fun setListener(listener: AdManager)
    fun showInterstitial(activity: FragmentActivity)
    fun loadInterstitial(context: Context, placement: String)
    fun showRewarded(activity: FragmentActivity)
    fun destroy()
    fun initialize(context: Context, initParams: AdInitParams)
    fun isInterstitialReady(): Boolean
    fun isRewardReady(): Boolean
    fun loadReward(context: Context, placement: String)
}
