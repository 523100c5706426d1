/*
 * Acts as a function that opens the private SharedPreferences file holding value-event stats,
 * through the tracker's app context, on every call.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsProvider(
    private val owner: AdRevenueTracker
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return owner.appContext.getSharedPreferences(
            "com.mitadex.free.coloring.pages.games.value_event_stats",
            Context.MODE_PRIVATE
        )
    }
}
