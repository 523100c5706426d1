/*
 * Loads and shows a Google Mobile Ads app-open ad as activities come to the foreground. The init
 * block registers the instance for every activity's lifecycle callbacks and for the process
 * lifecycle, so it is meant to be created once with the Application. onActivityStarted computes
 * isAppOpenEligible, and onActivityResumed checks it and calls tryShowAd, which posts a delayed
 * show on the main thread; the process onStop cancels any pending post. After an ad is dismissed,
 * the full-screen callback drops it and starts the next load, and the shared isShowingAd flag
 * tracks whether one is on screen.
 */
package com.mitadex.book.repository

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mitadex.book.activity.MainActivity
import com.mitadex.book.utils.RemoteConfig

import java.util.Date

class AppOpenManager(private val application: Application, private val remoteConfig: RemoteConfig) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var loadTime: Long = 0

    private var isAppOpenEligible: Boolean = false

    private var isMainAdShown: Boolean = false

    fun loadAd() {
        // Do not load an ad if a fresh one is already available.
        if (isAdAvailable()) {
            return
        }

        loadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    appOpenAd = ad
                    // loadTime is the epoch millisecond timestamp that isLoadedWithinHours
                    // compares against.
                    loadTime = Date().time
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Nothing is stored on failure; appOpenAd keeps its previous value and the
                    // next loadAd call retries.
                    super.onAdFailedToLoad(loadAdError)
                }
            }
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            application,
            AD_UNIT_ID,
            request,
            loadCallback!!,
        )
    }

    /** Check if ad was loaded less than n hours ago. */
    fun isLoadedWithinHours(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000,
        // so it is still fresh; before any load loadTime is 0 and the difference is the whole
        // epoch time.
        return (dateDifference < numMilliSecondsPerHour * numHours)
    }

    /** Check if ad exists and can be shown. */
    fun isAdAvailable(): Boolean {
        return appOpenAd != null && isLoadedWithinHours(4)
    }

    private val fullScreenCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                appOpenAd = null
                isShowingAd = false
                loadAd()
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                isShowingAd = true
            }
        }

    private val handler = Handler(Looper.getMainLooper())

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun tryShowAd(activity: Activity) {
        // Any failed precondition turns into a load request instead; loadAd itself returns early
        // when a fresh ad is already held.
        if (isShowingAd || !isAppOpenEligible || !isAdAvailable()) {
            loadAd()
            return
        }
        appOpenAd?.setFullScreenContentCallback(fullScreenCallback)
        handler.postDelayed(
            {
                // Eligibility is checked again because it can change during the delay; only a live
                // MainActivity is used, and its own isAdShowing answer is kept in isMainAdShown,
                // which onActivityStarted reads to block later eligibility.
                if (isAppOpenEligible && activity is MainActivity && !activity.isDestroyed) {
                    try {
                        isMainAdShown = activity.isAdShowing()
                        if (!isMainAdShown) {
                            appOpenAd?.show(activity)
                        }
                    } catch (ignored: Exception) {}
                }
            },
            ADS_DELAY_TIME,
        )
    }

    fun isAdExcluded(activity: Activity): Boolean {
        return false
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Runs when the whole app goes to the background, removing every pending delayed show so
        // none fires later.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) {
        if (isAdExcluded(activity)) {
            if (remoteConfig.isAppOpenAdEnabled()) {
                loadAd()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isAdExcluded(activity)) {
            // Eligibility from onActivityStarted survives only for activities that isAdExcluded
            // reports as true; for others it is cleared before the check.
            isAppOpenEligible = false
        }
        if (isAppOpenEligible) {
            tryShowAd(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        isAppOpenEligible = !isMainAdShown && isAdExcluded(activity) && remoteConfig.isAppOpenAdEnabled()
    }

    companion object {
        private const val TAG = "AppOpenManager"
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
        private const val ADS_DELAY_TIME = 250L
        var isShowingAd: Boolean = false
    }
}
