/*
 * Waits for an interstitial to become ready, then shows it only if the start conditions still
 * hold. The result is reported through shared BooleanRef flags.
 */
package com.mitadex.book.fragment

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import x0.AdManager

/**
 * Waits up to the given time for an ad to become ready, then shows it.
 */
internal suspend fun rewardWaitCoroutine(
    fragment: ColoringEglFillerFragment,
    colorDoneReplayHandled: Ref.BooleanRef,
    rewardWaitTimeMillis: Long,
    shouldShowAd: Ref.BooleanRef,
) {
    var readyToShowAd = false
    val startWaitForAd = fragment.isShowInterstitialOnStart && !fragment.adManager.isBusy
    if (startWaitForAd && !fragment.isEnteringAdPlayed && !colorDoneReplayHandled.element) {
        val startTime = System.currentTimeMillis()
        // Polls every 100 ms until the ad is ready or the window passes. With a 1000 ms window,
        // that is about eleven checks.
        while (System.currentTimeMillis() - startTime <= rewardWaitTimeMillis) {
            if (fragment.adManager.isReady) {
                readyToShowAd = true
                break
            }
            delay(100L)
        }
    }
    
    delay(300)
    
    // The flags are checked again because they may have changed during the suspensions above.
    if (startWaitForAd && !fragment.isEnteringAdPlayed && readyToShowAd && !colorDoneReplayHandled.element) {
        fragment.activity?.let {
            // fragment.source is asserted non-null here, so a null source throws before any ad is
            // shown.
            fragment.adManager.showAd(
                it,
                AdManager.AdRequest(
                    fragment.id,
                    fragment.source!!,
                    fragment.position,
                )
            ) {
                // Runs only when the ad manager calls this lambda back. It tells the caller
                // through shouldShowAd.
                fragment.isEnteringAdPlayed = true
                shouldShowAd.element = true
            }
        }
    }
}
