/*
 * Holds a single jk1 instance shared through a static final field.
 */
package app.ads2;

import com.google.android.gms.internal.ads.jk1;

public final class AdsHelper {

    public static final jk1 sharedState = new jk1();
}
