/*
 * Runs injection through the activity's generated component, cast to MainActivityInjector, so the
 * activity must really be a MainActivity or the cast throws.
 */
package app.main.ui

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.mitadex.book.activity.Hilt_MainActivity
import com.mitadex.book.activity.MainActivity
import com.mitadex.book.activity.MainActivityInjector

/**
 * Injects MainActivity once it has a context, before its onCreate body runs.
 */
class MainActivityContextListener(private val activity: Hilt_MainActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            // Set before injecting, so a later context callback does nothing and a throwing
            // injection is not retried.
            activity.injected = true
            (activity.generatedComponent() as MainActivityInjector).injectMainActivity(activity as MainActivity)
        }
    }
}
