package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the Firebase Analytics instance, set once by CustomApp at start; null before that.
 */
object Analytics {
    @JvmStatic
    var firebaseAnalytics: FirebaseAnalytics? = null

    /** A named event without parameters (ColorService.eventLogger: colouring started and done, screens entered). */
    @JvmStatic
    fun logEvent(name: String) {
        firebaseAnalytics?.logEvent(name, null)
    }
}
