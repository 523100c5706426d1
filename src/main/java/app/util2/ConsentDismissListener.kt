/*
 * When the consent form closes, this passes the current consent status to the Mintegral SDK and
 * sets Unity's consent metadata. It then signals the dismissal through the manager's LiveData.
 */
package app.util2

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.metadata.MetaData

class ConsentDismissListener(private val manager: ConsentManager) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(e: FormError?) {
        manager.getConsentInformation().getConsentStatus()
        val status = manager.getConsentInformation().getConsentStatus()
        val context = manager.appContext

        // Low or test devices skip both SDK updates. Any SDK error is swallowed, so the signal
        // below is still sent.
        if (!manager.deviceConfig.isLowOrTestDevice()) {
            try {
                // 设置 Mintegral GDPR 信息
                val mIntegralSDK: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
                mIntegralSDK.setConsentStatus(context, status)
                // For any status other than 2, Unity's gdpr.consent flag is set to true.
                if (2 != status) {
                    val metaData = MetaData(context)
                    metaData.set("gdpr.consent", true)
                    metaData.commit()
                }
            } catch (e: Throwable) {
            }
        }


        // Posted even when the form reported an error; postValue delivers true to observers later
        // on the main thread.
        manager.consentDismissed.postValue(true)
    }
}
