/*
 * Hilt singleton that gives access to the UMP consent information, the device config and a
 * LiveData flag that records when the consent form is dismissed.
 */
package app.util2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConsentManager @Inject constructor(
    @param:ApplicationContext val appContext: Context,
    val deviceConfig: DeviceConfig
) {
    /**
     * Fetched on the first getConsentInformation call, not at injection.
     */
    private val consentInfoLazy: Lazy<ConsentInformation> =
        lazy { UserMessagingPlatform.getConsentInformation(appContext) }

    fun getConsentInformation(): ConsentInformation = consentInfoLazy.value

    /**
     * Starts false. ConsentDismissListener posts true, and nothing here resets it.
     */
    val consentDismissed = MutableLiveData<Boolean>(false)
}
