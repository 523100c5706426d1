// Stand-in for the Mintegral SDK's MBridgeSDK: only the GDPR consent hand-off the app calls, which
// the stand-in accepts and drops.
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    public void setConsentStatus(Context context, int status) {}
}
