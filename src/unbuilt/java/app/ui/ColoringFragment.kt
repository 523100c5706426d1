/*
 * Adds suspend steps to the coloring screen's finishing flow. One shows the share scene. The other
 * waits half a second, offers a rate dialog at most once, and then shows an interstitial ad when
 * allowed.
 */
package app.ui

import android.os.Bundle
import kotlinx.coroutines.delay
import logging.Logger

private suspend fun ColoringFragment.allDone() {
  showShareScene()
}

private suspend fun ColoringFragment.playEnd() {
    delay(500)
    if (!isExiting && coloringViewModel.rateDialogEnabled && !hasShownRateDialog) {
        try {
            // The dialog needs an attached fragment. Any throwable here is logged, and the ad step
            // still runs.
            if (context != null && isAdded) {
                if (appRate.shouldShowRateDialog()) {
                    hasShownRateDialog = true
                    val rateUsFragment = RateUsFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("rate_us_type",  "color_done")
                    rateUsFragment.arguments = bundle
                    rateUsFragment.showDialog(parentFragmentManager,   "RateUsFragment")
                }
            }
        } catch (error: Throwable) {
            Logger.error("ColoringFragment", "showRateUsDialog fail:${error.message}", error)
        }
    }
    // The exit flag is checked again, because it may have changed during the delay.
    if (!isExiting && canShowExitAd("color_done_replay")) {
        showInterstitialWhenReady("color_done_replay")
    }
}
