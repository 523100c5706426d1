/*
 * Singleton that ties app open ad handling to app lifecycle events. On construction it registers
 * for every activity's lifecycle callbacks and as a process-wide lifecycle observer. The activity
 * callbacks have empty bodies. The only active reaction is onStop, which drops all work queued on
 * the main-thread handler when the whole app leaves the foreground.
 */
package app.repository

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.util2.RemoteConfigHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 应用打开广告管理
 */
@Singleton
class AppOpenAdManager @Inject constructor(
    private val application: Application,
    remoteConfig: RemoteConfigHolder
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread and can be cancelled
     * together in onStop.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var appOpenAdLoadCallback: AppOpenAdCallback? = null

    init {
        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // A new callback object is made for each load and stored in the field just before
                // use, so the !! below sees a non-null value.
                appOpenAdLoadCallback = AppOpenAdCallback(this@AppOpenAdManager)
                val request = AdRequest.Builder().build()
                AppOpenAd.load(
                    application, "ca-app-pub-0000000000000000/0000000000",
                    request, appOpenAdLoadCallback!!,
                )
            }
        }
        // Application-level registration reports lifecycle events for every activity in the
        // process, not just one.
        application.registerActivityLifecycleCallbacks(this)
        // ProcessLifecycleOwner calls onStop once when the app as a whole goes to the background,
        // not on each activity change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }


    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onStop(owner: LifecycleOwner) {
        // Passing null removes every pending runnable and message on this handler, not just one
        // token.
        handler.removeCallbacksAndMessages(null)
    }

}
