package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the Firebase Analytics instance, set once by CustomApp at start; null before that.
 */
object Analytics {
    @JvmStatic
    var firebaseAnalytics: FirebaseAnalytics? = null
}
