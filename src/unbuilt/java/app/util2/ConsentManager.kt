package app.util2

import android.content.Context
import androidx.lifecycle.h0_2
import app.ui.helpers.PaintUrlConsentProvider
import com.google.android.ump.ConsentInformation
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConsentManager @Inject constructor(
    @param:ApplicationContext val appContext: Context,
    val deviceConfig: DeviceConfig
) {
    /**
     * Created on first getConsentInformation call. Kotlin's default lazy is synchronized, so only
     * one instance is built.
     */
    private val consentInfoLazy: Lazy<ConsentInformation> =
        lazy(PaintUrlConsentProvider(this, 2))

    fun getConsentInformation(): ConsentInformation = consentInfoLazy.value

    /**
     * Starts as false until a consent form is dismissed.
     */
    val consentDismissed = h0_2<Boolean>(false)
}
