package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * Decides, while a coloring page opens, whether to show the start interstitial. skipped and
 * adShown are refs shared with the caller: one is read to cancel, the other is written to report a
 * shown ad.
 */
class ColoringLoadingCoroutine(private val fragment: ColoringFragment, private val skipped: Ref.BooleanRef, private val adShown: Ref.BooleanRef) {
    suspend fun run() {
        var interstitialFresh = false
        val shouldWaitInterstitial = fragment.showInterstitialOnStart && !fragment.adManager.isInterstitialDisabled()
        if (shouldWaitInterstitial && !fragment.isEnteringAdPlayed && !skipped.element) {
            val start = System.currentTimeMillis()
            val timeout = 500L
            // Polls about every 100 ms for up to 500 ms, which is roughly six checks, and stops
            // early once an interstitial is fresh.
            while (System.currentTimeMillis() - start <= timeout) {
                interstitialFresh = fragment.adManager.isInterstitialFresh()
                if (interstitialFresh) break
                delay(100)
            }
        }

        delay(300)

        // skipped and isEnteringAdPlayed are checked again after the waits, since they may change
        // meanwhile.
        val shouldShowInterstitial = shouldWaitInterstitial && !fragment.isEnteringAdPlayed && interstitialFresh && !skipped.element
        if (shouldShowInterstitial) {
            val activity = fragment.activity
            if (activity != null) {

                val adManager1 = fragment.adManager
                if (adManager1.isInterstitialDisabled()) return
                // true when the start interstitial must not be shown
                (if (adManager1.isInterstitialFresh()) {
                    val config = adManager1.remoteConfig
                    if ((config.remoteConfig?.getBoolean("show_interstitial_on_color_start") ?: true).not()) {
                        true
                    } else {
                        val longPreference = config.remoteConfig?.getLong("interstitial_on_start_new_user_protect_time") ?: 300L
                        // Age in seconds since the stored install time. A missing value reads as
                        // 0, which gives a huge age, so the new-user protection does not apply.
                        val time = (System.currentTimeMillis() - (adManager1.preferencesUtils.sharedPreferences.getLong("rate_install_date", 0L))) / 1000
                        // With the default 300 s, an install 120 s ago gives 120 < 300, so the ad
                        // is skipped.
                        time < longPreference
                    }
                } else {
                    adManager1.loadInterstitial(false)
                    true
                }).not().let { if (!it) return }
                if (adManager1.isInterstitialDisabled().not()) adManager1.adProvider.showInterstitial(activity)
                fragment.isEnteringAdPlayed = true
                adShown.element = true
            }
        }
    }
}
