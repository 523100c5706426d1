package app.main.ui

import app.util2.ConsentDismissListener
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.mitadex.book.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Coroutine-launched consent request with a delay that depends on the device config:
 * 3s when it is enabled, otherwise 0.5s. The request itself runs on the main thread.
 */
suspend fun GdprAdsDelayCoroutine(activity: MainActivity) {
    // An enabled config waits 3000 ms; otherwise the wait is 500 ms.
    val delayMs = if (activity.deviceConfig.isLowOrTestDevice()) 3000L else 500L
    delay(delayMs)
    // The consent request runs on the main thread, with no extra dispatch if already there.
    withContext(Dispatchers.Main.immediate) {
        GdprConsentRequestCoroutine(activity)
    }
}

fun GdprConsentRequestCoroutine(activity: MainActivity) {
    if (!activity.isDestroyed && !activity.isFinishing) {
        val manager = activity.gdprManager
        if (!activity.isFinishing && !activity.isDestroyed) {
            // The request marks the user as not under the age of consent.
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            // The last two arguments are the success and failure listeners, in that order.
            manager.getConsentInformation().requestConsentInfoUpdate(
                activity,
                params,
                { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentDismissListener(manager)) },
                { manager.consentDismissed.postValue(true) }
            )
        }
    }
}
