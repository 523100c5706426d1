/*
 * Passes every TLS hostname check to the platform's default HttpsURLConnection verifier.
 */
package app.util2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once at class load, so a default verifier set later is not picked up.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return PLATFORM_VERIFIER.verify(s, sslSession);
    }
}
