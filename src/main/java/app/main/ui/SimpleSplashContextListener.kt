/*
 * Runs injection through the activity's generated component, cast to SimpleSplashActivityInjector,
 * so the activity must really be a SimpleSplashActivity or the cast throws.
 */
package app.main.ui

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.mitadex.book.activity.Hilt_SimpleSplashActivity
import com.mitadex.book.activity.SimpleSplashActivity
import com.mitadex.book.activity.SimpleSplashActivityInjector

/**
 * Injects SimpleSplashActivity once it has a context, before its onCreate body runs.
 */
class SimpleSplashContextListener(private val activity: Hilt_SimpleSplashActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            // Set before injecting, so a later context callback does nothing and a throwing
            // injection is not retried.
            activity.injected = true
            (activity.generatedComponent() as SimpleSplashActivityInjector).injectSimpleSplashActivity(activity as SimpleSplashActivity)
        }
    }
}
