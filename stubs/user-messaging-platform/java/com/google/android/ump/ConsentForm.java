// Stand-in for UMP's ConsentForm (the app only listens for its dismissal).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
