package com.mitadex.book.fragment

import app.ads.AdManager
import app.repository.AdRevenueTracker

/**
 * Base of the colouring screen: it takes the activity's back press, receives the reward of a
 * rewarded ad it started (as the ad manager's ReadyCallback) and reports the page's colouring
 * events through the app's event reporter.
 */
abstract class PageHostFragment : BaseFragment(), AdManager.ReadyCallback, AdManager.AdManagerListener {

    /** The activity's back press reached this screen; true when it was handled here. */
    override fun onBackPressedFromActivity(): Boolean = false

    /** Back press from the host (AdManager.AdManagerListener); handled as the activity's. */
    override fun handleBackPressed(): Boolean = onBackPressedFromActivity()

    /** A rewarded ad granted its reward; false when the screen can no longer take it. */
    override fun onUserRewarded(): Boolean = false

    override fun isReady(): Boolean = onUserRewarded()

    /** Colour start and done, and the screen's banner revenue, are reported through this. */
    fun coloringTracker(): AdRevenueTracker = valueEventReporter
}
